/*
 * Two static helpers with no shared state: send builds a blocking ApiClient call from a request
 * object, and open starts an ACTION_VIEW activity for an address and only logs when that is not
 * possible.
 */
package cn.uc.gamesdk.core.control;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.net.ServerUrls;
import cn.uc.gamesdk.lib.text.StringUtil;

import org.json.JSONObject;

/**
 * send：按 {"service","url","data"} 发起阻塞的服务器调用；open：打开退出对话框中的地址
 */
public class UrlOpener {
    private static final String TAG = "UrlOpener";

    public static ApiResponse send(JSONObject request) {
        String url = request.optString("url", "");
        if (StringUtil.isEmpty(url)) {
            // An absent or empty "url" falls back to ServerUrls.getServerUrl(); a missing
            // "service" is sent as "" and a missing "data" as null.
            url = ServerUrls.getServerUrl();
        }
        return ApiClient.send(url, request.optString("service", ""), request.optJSONObject("data"));
    }

    public static void open(String name, String url) {
        if (StringUtil.isEmpty(url)) {
            Logger.warn(TAG, "open", name + " 的地址为空");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The activity is started from GlobalVars.context rather than from an Activity, and
        // Android requires this flag when starting from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            GlobalVars.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the address, the caller gets no signal beyond this log.
            Logger.warn(TAG, "open", "没有可以打开 " + name + " 地址的应用:" + url);
        }
    }
}
