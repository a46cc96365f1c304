/*
 * Sends a game's extend data as {type, data} through ApiClient on a new thread for each call, so
 * the caller never waits. The outcome is only logged.
 */
package cn.uc.gamesdk.core.control;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在新线程上向服务器提交游戏的扩展数据
 */
public class ExtendDataSubmitter {
    private static final String TAG = "ExtendDataSubmitter";

    public static void submit(final String type, final JSONObject data) {
        new Thread(new Runnable() {
            public void run() {
                JSONObject request = new JSONObject();
                try {
                    request.put("type", type);
                    request.put("data", data);
                } catch (JSONException e) {
                    Logger.error(TAG, "submit", "构建扩展数据请求失败", e);
                    // A request that cannot be built is dropped without being sent.
                    return;
                }
                ApiResponse response = ApiClient.send("game.extend.data", request);
                Logger.debug(TAG, "submit", "提交扩展数据 " + type + " 结果 code=" + response.getCode());
            }
        }).start();
    }
}
