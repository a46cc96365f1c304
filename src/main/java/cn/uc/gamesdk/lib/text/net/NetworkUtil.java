/*
 * Reads the active network from ConnectivityManager; with no service or no active network, both
 * checks report false.
 */
package cn.uc.gamesdk.lib.text.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Connectivity checks. */
public class NetworkUtil {
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** True when the active network's APN (extra info) is a WAP one. */
    public static boolean isWapConnection(Context context) {
        NetworkInfo info = activeNetwork(context);
        String extra = info == null ? null : info.getExtraInfo();
        // The match is a case-insensitive substring test, so any extra info containing "wap"
        // matches; null extra info gives false.
        return extra != null && extra.toLowerCase().contains("wap");
    }
}
