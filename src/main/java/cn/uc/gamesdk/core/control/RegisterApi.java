/*
 * Sends a blocking account.register request to the login service address saved during
 * initialization.
 */
package cn.uc.gamesdk.core.control;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.net.Prefs;
import cn.uc.gamesdk.lib.support.request.RegisterRequest;
import cn.uc.gamesdk.lib.text.StringUtil;

/**
 * 注册请求，发往初始化时获取的登录服务地址（阻塞调用）
 */
public class RegisterApi {
    private static final String TAG = "RegisterApi";

    public static ApiResponse register(int type, RegisterRequest request) {
        String loginUrl = Prefs.getString("ucid");
        // Without that address, no request is made and a -10 response is returned.
        if (StringUtil.isEmpty(loginUrl)) {
            Logger.warn(TAG, "register", "登录服务地址为空，需检查初始化");
            return ApiResponse.create(-10, "初始化时获取的登录地址为空");
        }
        Logger.debug(TAG, "register", "注册类型 " + type);
        return ApiClient.send(loginUrl, "account.register", request.toJson());
    }
}
