/*
 * An activity with no behaviour of its own, holding one static WebView reference shared across the
 * process.
 */
package ir.velvedex.giftcards;

import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/** The app's main screen: only the WebView that Messages sets is known of it. */
public class MainActivity extends AppCompatActivity {
    public static WebView myWebView;
}
