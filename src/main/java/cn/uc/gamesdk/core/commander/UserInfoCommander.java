/*
 * Answers the user-information commands. GetSid returns the current session id at once in a
 * Bundle. The VIP and friend-list commands send a request to the server on a new thread and
 * deliver the result on GlobalVars.globalHandler, which all three share through query. All calls
 * are refused with -10 until init has succeeded.
 */
package cn.uc.gamesdk.core.commander;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.ICall;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;

import org.json.JSONObject;

/**
 * 用户信息功能调用者
 */
public class UserInfoCommander implements ICall {
    private static final String TAG = "UserInfoCommander";

    /**
     * 在新线程上查询已登录用户的信息，结果在主线程上回调
     */
    private Bundle query(final String service, final UCCallbackListener<String> listener) {
        // A null listener means no request is sent, because there would be nobody to deliver the
        // result to.
        if (listener == null) {
            Logger.warn(TAG, "query", service + " 的回调侦听器为空");
            return null;
        }
        if (!GlobalVars.loginSucceeded) {
            Logger.warn(TAG, "query", "在未成功登录的状态下查询 " + service);
            listener.callback(-11, "没有登录，请在登录成功后再调用");
            return null;
        }
        new Thread(new Runnable() {
            public void run() {
                ApiResponse response = ApiClient.send(service, new JSONObject());
                final int code;
                final String data;
                // Maps the reply: success gives 0 with the data object as JSON text; server code
                // 11 gives -11, and any other failure gives -2, both with the server's message.
                if (response.isSuccess()) {
                    code = 0;
                    data = response.getDataJson().toString();
                } else {
                    code = response.getCode() == 11 ? -11 : -2;
                    data = response.getMessage();
                }
                // The result is posted to the global handler, so the listener runs there and not
                // on the worker thread.
                GlobalVars.globalHandler.post(new Runnable() {
                    public void run() {
                        listener.callback(code, data);
                    }
                });
            }
        }).start();
        return null;
    }

    @Override
    public Bundle call(Commands command, Bundle params, Activity activity,
                       UCCallbackListener<?> uccl) {
        if (!GlobalVars.initSucceeded) {
            Logger.warn(TAG, "call", "尚未初始化，不能调用" + command + "接口");
            if (uccl != null) {
                ((UCCallbackListener<String>) uccl).callback(-10, "尚未初始化，请初始化后再调用" + command + "接口");
            }
            return null;
        }
        UCCallbackListener<String> listener = (UCCallbackListener<String>) uccl;
        switch (command) {
            case GetSid:
                // Even after reporting -11, GetSid still returns a Bundle; a null session id is
                // returned as "".
                if (!GlobalVars.loginSucceeded && listener != null) {
                    listener.callback(-11, "没有登录，请在登录成功后再调用");
                }
                Bundle bundle = new Bundle();
                bundle.putString("sid", GlobalVars.currentSid == null ? "" : GlobalVars.currentSid);
                return bundle;
            case IsUCVip:
                return query("user.vip.check", listener);
            case GetUCVipInfo:
                return query("user.vip.info", listener);
            case GetUCZoneFriendList:
                return query("user.zone.friends", listener);
            // Other commands return null without calling the listener.
            default:
                return null;
        }
    }
}
