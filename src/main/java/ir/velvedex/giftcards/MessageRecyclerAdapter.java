/*
 * Binds three parallel string lists to rows inflated from message_item, so that row n shows the
 * nth name, message and time. The adapter keeps references to the caller's lists and does not copy
 * them, so the caller still owns them.
 */
package ir.velvedex.giftcards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/** Lists the messages one a row: each one's name, text and date. */
public class MessageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<String> name,message,time;

    public MessageRecyclerAdapter(Context context, Messages activity, ArrayList<String> id, ArrayList<String> name, ArrayList<String> message, ArrayList<String> time){
        this.context=context;
        this.name=name;
        this.message=message;
        this.time=time;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass. attachToRoot is false
        // because RecyclerView attaches the row itself.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.message_item,parent,false)){};
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View row=holder.itemView;
        ((TextView)row.findViewById(R.id.name)).setText(name.get(position));
        ((TextView)row.findViewById(R.id.message)).setText(message.get(position));
        ((TextView)row.findViewById(R.id.time)).setText(time.get(position));
    }
    @Override
    public int getItemCount() {
        // The count comes from name alone, so a shorter message or time list throws
        // IndexOutOfBoundsException when its extra row is bound.
        return name.size();
    }
}
