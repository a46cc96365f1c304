/*
 * Each getter reads one key from the application's manifest meta-data bundle. Non-string values
 * such as numbers come back through String.valueOf, and a missing bundle, key or package gives "".
 */
package cn.uc.gamesdk.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** The packaged channel and promoter ids (manifest meta-data); "" when absent. */
public class ChannelReader {

    public static String getChannelId(Context context) {
        return read(context, "channelId");
    }

    public static String getChannel(Context context) {
        return read(context, "channel");
    }

    public static String getPromoterChannel(Context context) {
        return read(context, "promoterChannel");
    }

    public static String getPromoterId(Context context) {
        return read(context, "promoterId");
    }

    private static String read(Context context, String key) {
        try {
            // The bundle is fetched again on every call; nothing is cached.
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object value = meta != null ? meta.get(key) : null;
            return value != null ? String.valueOf(value) : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
