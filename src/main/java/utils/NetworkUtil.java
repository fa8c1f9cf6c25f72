/*
 * Reports whether the device has an active, connected network, read from ConnectivityManager
 * through one shared instance exposed as Companion.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /** Callers use the Kotlin companion form, NetworkUtil.Companion.isConnected(context). */
    public static final NetworkUtil Companion = new NetworkUtil();

    public boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network comes back as null and counts as offline.
        return info != null && info.isConnected();
    }
}
