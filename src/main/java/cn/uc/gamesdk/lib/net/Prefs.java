/*
 * Reads and writes strings in the app-private "ucgamesdk_prefs" store; every call reaches it
 * through GlobalVars.context, so that must be set first.
 */
package cn.uc.gamesdk.lib.net;

import android.content.Context;
import android.content.SharedPreferences;
import cn.uc.gamesdk.lib.global.GlobalVars;

/** SDK preferences ("ucgamesdk_prefs"): login-service URL "ucid", "serverUrl". */
public class Prefs {
    private static SharedPreferences prefs() {
        return GlobalVars.context.getSharedPreferences("ucgamesdk_prefs", Context.MODE_PRIVATE);
    }

    /** The stored value, "" when absent. */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, but a following getString already sees the new
        // value.
        prefs().edit().putString(key, value).apply();
    }
}
