/*
 * Shows a single-column list of messages fetched from a PHP endpoint by HTTP POST. onCreate styles
 * the title, then connectionset binds the offline panel and retry button and calls connection,
 * which checks the network and either starts a get_messages task or shows the offline panel. The
 * task posts get_first_page2=true off the UI thread and returns the body, or "err1" on an I/O
 * failure; onPostExecute parses it as a JSON array, appends each object's fields to four parallel
 * lists and hands them to a MessageRecyclerAdapter. progress2 and lay_connection are static, so
 * they hold the views of the latest instance.
 */
package ir.velvedex.giftcards;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class Messages extends AppCompatActivity {
    private TextView title;
    private RecyclerView rec1;

    /**
     * Parallel lists where index i of each belongs to one message; they are only appended to,
     * never cleared, so each successful load adds to what earlier loads left.
     */
    private ArrayList<String> id=new ArrayList<>();
    private ArrayList<String> name=new ArrayList<>();
    private ArrayList<String> message=new ArrayList<>();
    private ArrayList<String> time=new ArrayList<>();
    public static GifImageView progress2;
    public static RelativeLayout lay_connection;
    private TextView try_connect,txt_connect,txt_connect1,txt_connect2;
    private  boolean isConnected;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        title=findViewById(R.id.title);
        rec1=findViewById(R.id.rec1);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
        title.setTypeface(font);
        connectionset();
    }
    private void connectionset(){
        lay_connection=findViewById(R.id.lay_connection);
        txt_connect=findViewById(R.id.txt_connect);
        txt_connect1=findViewById(R.id.txt_connect1);
        txt_connect2=findViewById(R.id.txt_connect2);
        try_connect=findViewById(R.id.try_connect);

        lay_connection.setVisibility(View.GONE);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
        title.setTypeface(font);
        txt_connect.setTypeface(font);
        txt_connect1.setTypeface(font);
        txt_connect2.setTypeface(font);
        try_connect.setTypeface(font);
        progress2=findViewById(R.id.progress2);
        try_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progress2.setVisibility(View.VISIBLE);
                connection();
            }
        });
        // Stores this layout's webview in MainActivity's static field; no other code in this class
        // reads it.
        MainActivity.myWebView=findViewById(R.id.webview);
        connection();
    }
    private void connection(){
        isConnected = new NetWorkInfoUtility().isNetWorkAvailableNow(getApplicationContext());
        if(isConnected){
            progress2.setVisibility(View.VISIBLE);
            lay_connection.setVisibility(View.GONE);
            // Each call starts a fresh task, so a retry tap while a load is running starts a
            // second one.
            new get_messages().execute();
        }
        else {
            progress2.setVisibility(View.GONE);
            lay_connection.setVisibility(View.VISIBLE);
        }

    }
    public class get_messages extends AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                // URLEncoder leaves these plain ASCII words unchanged, so the body is exactly
                // get_first_page2=true.
                String data= URLEncoder.encode("get_first_page2","UTF-8")+"="+URLEncoder.encode("true","UTF-8") ;
                URL url =new URL("https://giftcard.example/postjson.php");
                URLConnection connect=url.openConnection();
                connect.setConnectTimeout(3000);

                // A second connection to the same URL is connected and closed at once; if the host
                // can't be reached within 3000 ms this throws and the method returns err1 before
                // any data is sent.
                HttpURLConnection urlc=(HttpURLConnection)url.openConnection();
                urlc.setConnectTimeout(3000);
                urlc.connect();
                urlc.disconnect();

                // setDoOutput must come before getOutputStream, which opens the first connection
                // and makes the request a POST.
                connect.setDoOutput(true);
                OutputStreamWriter wr =new OutputStreamWriter(connect.getOutputStream());

                wr.write(data);
                wr.flush();
                wr.close();

                BufferedReader reader=new BufferedReader(new InputStreamReader(connect.getInputStream()));
                StringBuilder sb=new StringBuilder();
                String line="";

                // readLine strips line endings, so a multi-line body is joined with no newlines;
                // JSON parsing is unaffected.
                while ((line=reader.readLine())!=null){
                    sb.append(line);
                }
                reader.close();
                return sb.toString();
            }
            catch (IOException e){
                // Any I/O failure, including a timeout or an HTTP error status raised by
                // getInputStream, becomes the err1 sentinel that onPostExecute checks.
                Log.e("dddgg2","dddgg2");
                return "err1";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progress2.setVisibility(View.GONE);

            // A body of exactly err1 counts as failure; a body that trims to no means there are no
            // messages and leaves the list as it was; anything else must parse as a JSON array.
            if(s.equals("err1")){
                Toast.makeText(getApplication(),"خطای سمت سرور",Toast.LENGTH_LONG).show();
            }
            else if(!s.trim().equals("no")) {
                try {
                    JSONArray arr =new JSONArray(s);
                    // An empty array skips adapter setup, so the RecyclerView keeps whatever
                    // adapter it already had.
                    if(arr.length()!=0) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject ob=arr.getJSONObject(i);
                            id.add(ob.getString("name"));
                            name.add(ob.getString("name"));
                            message.add(ob.getString("text"));
                            time.add(ob.getString("date"));
                        }
                        // A new adapter is built over the same list objects on each load, so it
                        // shows every entry appended so far.
                        MessageRecyclerAdapter adapter = new MessageRecyclerAdapter(getApplicationContext(), Messages.this, id, name, message, time);
                        // A span count of 1 makes the grid a single vertical column.
                        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);

                        rec1.setLayoutManager(mLayoutManager);
                        rec1.setAdapter(adapter);
                        rec1.setOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                            }

                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                                int totalItemCount = mLayoutManager.getItemCount();
                                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();


                            }
                        });
                    }
                } catch (Exception e) {
                    // Any parse failure, such as a missing name, text or date key or a body that
                    // isn't a JSON array, shows a short toast; entries appended before the failure
                    // stay in the lists but no new adapter is set.
                    Toast.makeText(getApplicationContext(),"error in json",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }
}
