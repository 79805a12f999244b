/*
 * Robolectric tests of the Messages screen against a local HTTPS stub process that replies from
 * target/store.json. Each test writes the store, opens the launcher activity and pumps the main
 * looper until the spinner hides. It then lays out the list and reads its rows or the latest
 * toast. The spinner and retry panel are read as static fields of Messages.
 */
package ir.velvedex.giftcards;

import static android.view.View.MeasureSpec.*;
import static ir.velvedex.giftcards.Messages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.*;

import android.content.*;
import android.net.*;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import java.net.Socket;
import java.nio.file.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * JUnit makes a new instance for each test, so the stub starts at most once per test, and
     * stop() kills it afterwards.
     */
    private Process server;

    /** Writes the store; the first call starts stubs/PostJson.java on it. */
    private void serve(String store) throws Exception {
        // The store is rewritten on every call, and the stub rereads it per request, so later
        // replies change without a restart.
        Files.writeString(Path.of("target/store.json"), store);
        if (server != null) return;
        server = new ProcessBuilder("java", "stubs/PostJson.java", "target/store.json").inheritIO().start();
        // Polls up to 300 times, 100 ms apart (about 30 s). On timeout it returns anyway, and the
        // test then fails on the request.
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("127.0.0.1", 443)) { return; } catch (Exception e) { Thread.sleep(100); }
        }
    }

    @After
    public void stop() throws Exception {
        // Waiting for the process to exit frees port 443 before the next test's stub binds it.
        if (server != null) server.destroyForcibly().waitFor();
    }

    /** Opens the activity that the manifest launches. */
    static Messages open() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher activity is not a
        // Messages.
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Messages.class), launch).setup().get();
    }

    /** Waits while the spinner shows, then lays out the list. */
    static RecyclerView await(Messages activity) throws Exception {
        // Runs at most 200 rounds of 50 ms (10 s). Each idle runs whatever is queued on the main
        // looper, so results posted there from other threads take effect.
        for (int i = 0; i < 200 && progress2.isShown(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView list = activity.findViewById(R.id.rec1);
        // RecyclerView creates its child views only during layout, so without this pass
        // getChildCount stays 0.
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static String row(View row) {
        String texts = "";
        // Appends ';' after each field, so Ali, Hi and d1 give "Ali;Hi;d1;".
        for (int id : new int[] {R.id.name, R.id.message, R.id.time}) texts += ((TextView) row.findViewById(id)).getText() + ";";
        return texts;
    }

    @Test
    public void listsEachMessage() throws Exception {
        serve("[{'name':'Ali','text':'Hi','date':'d1'},{'name':'سارا','text':'سلام','date':'d2'}]");
        RecyclerView list = await(open());
        assertEquals(2, list.getChildCount());
        assertEquals("Ali;Hi;d1;", row(list.getChildAt(0)));
        assertEquals("سارا;سلام;d2;", row(list.getChildAt(1)));
        assertFalse(progress2.isShown() || lay_connection.isShown());
    }

    @Test
    public void retriesUntilOnline() throws Exception {
        serve("[{'name':'Ali','text':'Hi','date':'d1'}]");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network, the retry panel shows instead of the spinner, and each tap must
        // leave it that way.
        shadowOf(manager).setActiveNetworkInfo(null);
        View retry = open().findViewById(R.id.try_connect);
        for (int tap = 0; tap < 2; tap++) {
            assertTrue(!progress2.isShown() && lay_connection.isShown());
            retry.performClick();
        }
        shadowOf(manager).setActiveNetworkInfo(network);
        // Once the network is back, a tap shows the spinner at once, before any reply is handled.
        retry.performClick();
        assertTrue(progress2.isShown());
        assertEquals("Ali;Hi;d1;", row(await((Messages) retry.getContext()).getChildAt(0)));
        assertFalse(lay_connection.isShown());
    }

    @Test
    public void repliesThatAreNotAListShowNoMessages() throws Exception {
        // This test has not called serve yet, so nothing listens on 443 and the failed request
        // raises the server-error toast.
        await(open());
        assertEquals("خطای سمت سرور", getTextOfLatestToast());
        serve("{'name':'Ali'}");
        await(open());
        assertEquals("error in json", getTextOfLatestToast());
        for (String empty : new String[] {"", "[]"}) {
            // reset clears the recorded toasts, so a toast left over from an earlier open can't
            // pass the null check.
            reset();
            // An empty store makes the stub answer "no", and "[]" is an empty array. Neither sets
            // an adapter or raises a toast.
            serve(empty);
            assertNull(await(open()).getAdapter());
            assertNull(getTextOfLatestToast());
        }
    }

    @Test
    public void declaresTheC2dMessagePermission() throws Exception {
        // Manifest resolves to the app's own generated class, not android.Manifest.
        // getPermissionInfo throws NameNotFoundException when the permission is not declared.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0));
    }
}
