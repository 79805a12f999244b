/*
 * A manual run rather than a check. It opens the launcher activity, waits for loading to end, and
 * then prints the title, each row, whether the retry panel and spinner show, and the last toast.
 * It asserts nothing, so it passes whatever the screen shows.
 */
package ir.velvedex.giftcards;

import static ir.velvedex.giftcards.Messages.*;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** Starts the app under Robolectric and prints its screen: mvn -q test -Dtest=Launcher */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void run() throws Exception {
        Messages activity = MessagesTest.open();
        RecyclerView list = MessagesTest.await(activity);
        System.out.println("title: " + ((TextView) activity.findViewById(R.id.title)).getText());
        // Only rows laid out inside the 1080×1920 area that await measures become children, so a
        // long list prints just those rows.
        for (int i = 0; i < list.getChildCount(); i++) System.out.println("row: " + MessagesTest.row(list.getChildAt(i)));
        System.out.println("retry panel: " + lay_connection.isShown() + ", spinner: " + progress2.isShown());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
