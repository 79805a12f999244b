/*
 * Reports connectivity by asking ConnectivityManager afresh on each call.
 */
package ir.velvedex.giftcards;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkInfoUtility {
    /** True when the active network is connected. */
    public boolean isNetWorkAvailableNow(Context context) {
        NetworkInfo info=((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, and that counts as
        // offline.
        return info!=null && info.isConnected();
    }
}
