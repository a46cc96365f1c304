/*
 * Fetches the SDK switches and the login service address with one blocking sdk.config.get request
 * and applies them. On failure it only logs, so earlier values stay in place.
 */
package cn.uc.gamesdk.core.control;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.net.Prefs;
import cn.uc.gamesdk.lib.support.ConfigReader;
import cn.uc.gamesdk.lib.text.StringUtil;

import org.json.JSONObject;

/**
 * 初始化第二步：从服务器获取 SDK 开关和登录服务地址（在初始化线程上同步执行）
 */
public class ConfigLoader {
    private static final String TAG = "ConfigLoader";

    public static void load() {
        ApiResponse response = ApiClient.send("sdk.config.get", new JSONObject());
        if (!response.isSuccess()) {
            Logger.warn(TAG, "load", "获取服务器配置失败，code=" + response.getCode() + " " + response.getMessage());
            return;
        }
        JSONObject data = response.getDataJson();
        JSONObject switches = data.optJSONObject("switches");
        if (switches != null) {
            ConfigReader.apply(switches);
        }
        String loginUrl = data.optString("loginUrl", "");
        if (StringUtil.isNotEmpty(loginUrl)) {
            // The login URL is stored under the Prefs key ucid, which RegisterApi and
            // UcidHistorySync read as their request address. An empty value keeps the previous
            // one.
            Prefs.putString("ucid", loginUrl);
        }
        Logger.debug(TAG, "load", "服务器配置已应用，loginUrl=" + loginUrl);
    }
}
