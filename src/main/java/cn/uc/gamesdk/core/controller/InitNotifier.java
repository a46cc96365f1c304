/*
 * Stores the game's callback listeners in static fields and hands every result to the main thread
 * through GlobalVars.globalHandler. The setters and notify paths lock on the class, so each result
 * goes to whichever listener was set when notify ran, and the call itself happens later on the
 * handler. One general listener serves init, login and user center. Pay, logout and float button
 * each have their own listener, and business listeners are keyed by name. Several public methods
 * are plain aliases that forward to another one.
 */
package cn.uc.gamesdk.core.controller;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.pay.PayResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存游戏的回调侦听器，并在主线程上通知结果
 */
public class InitNotifier {
    private static final String TAG = "InitNotifier";

    // 当前侦听器：初始化、登录、用户中心
    private static UCCallbackListener<String> listener = null;
    private static UCCallbackListener<PayResult> payListener = null;
    private static UCCallbackListener<String> logoutListener = null;
    private static UCCallbackListener<String> floatButtonListener = null;
    private static final Map<String, UCCallbackListener<String>> businessListeners = new HashMap<String, UCCallbackListener<String>>();

    /** 在主线程上回调；侦听器在调用时确定，之后的 clear() 不影响已排队的结果 */
    private static <T> void deliver(final UCCallbackListener<T> target, final int code, final T data) {
        // With no listener the result is lost rather than kept for a later listener; it is only
        // logged at debug level.
        if (target == null) {
            Logger.debug(TAG, "deliver", "侦听器为空，丢弃结果 code=" + code);
            return;
        }
        GlobalVars.globalHandler.post(new Runnable() {
            @Override
            public void run() {
                target.callback(code, data);
            }
        });
    }

    public static synchronized void setListener(UCCallbackListener<String> l) {
        listener = l;
    }

    public static synchronized void setPayListener(UCCallbackListener<PayResult> l) {
        payListener = l;
    }

    public static synchronized void setLogoutListener(UCCallbackListener<String> l) {
        logoutListener = l;
    }

    public static synchronized void notifyResult(int code, String msg) {
        deliver(listener, code, msg);
    }

    public static void notifyError(int code, String msg) {
        notifyResult(code, msg);
    }

    public static void notifyLoginStatus(int code, String msg) {
        notifyResult(code, msg);
    }

    public static synchronized void notifyResult(String business, int code, String msg) {
        // A business name that was never registered yields null from the map, so its results are
        // dropped.
        deliver(businessListeners.get(business), code, msg);
    }

    public static void notifyBusinessResult(String business, int code, String msg) {
        notifyResult(business, code, msg);
    }

    public static synchronized void registerListener(String business, UCCallbackListener<String> l) {
        // A second registration under the same name replaces the first; nothing in this class
        // removes entries from the map.
        businessListeners.put(business, l);
    }

    public static void enterUIWithListener(String business, UCCallbackListener<String> l) {
        registerListener(business, l);
    }

    public static void notifyUserCenter(UCCallbackListener<String> l) {
        setListener(l);
    }

    public static synchronized void notifyFloatButton(UCCallbackListener<String> l) {
        floatButtonListener = l;
    }

    public static synchronized void notifyFloatButtonClick(int code, String msg) {
        deliver(floatButtonListener, code, msg);
    }

    public static synchronized void notifyPayResult(int code, PayResult result) {
        deliver(payListener, code, result);
    }

    public static synchronized void notifyLogout(int code, String msg) {
        deliver(logoutListener, code, msg);
    }

    /** 登录流程结束 */
    public static void notifyFinished() {
        // Only resets the login flag; no listener is called.
        GlobalVars.isInLogining = false;
    }

    public static synchronized void clear() {
        // Only the general listener is cleared; the pay, logout, float button and business
        // listeners stay set.
        listener = null;
    }
}
