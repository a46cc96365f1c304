/*
 * Dispatches the login family of commands. All commands except SetLogoutNotifyListener are refused
 * with -10 until init has succeeded. Login and LoginGuest store the game's listener in
 * InitNotifier and start their flows. BindGuest hands the account to the game's own IUCBindGuest
 * on a worker thread and posts the result back through GlobalVars.globalHandler. Logout clears the
 * session globals and reports through the logout listener. Every command returns null.
 */
package cn.uc.gamesdk.core.commander;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.core.IUCBindGuest;
import cn.uc.gamesdk.core.UCBindGuestResult;
import cn.uc.gamesdk.core.control.ExitCleaner;
import cn.uc.gamesdk.core.control.LoginGuestCtrl;
import cn.uc.gamesdk.core.control.MenuTipsCtrl;
import cn.uc.gamesdk.core.control.MessageCtrl;
import cn.uc.gamesdk.core.control.NotificationController;
import cn.uc.gamesdk.core.control.UcidHistorySync;
import cn.uc.gamesdk.core.controller.InitNotifier;
import cn.uc.gamesdk.core.login.LoginFacade;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.ICall;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.setting.LoginSettings;
import cn.uc.gamesdk.lib.text.StringUtil;

/**
 * 登录、游客登录、游客绑定与注销功能调用者
 */
public class LoginCommander implements ICall {
    private static final String TAG = "LoginCommander";

    /**
     * 注销：与 LoginFacade.login() 中的普通注销相同的清理，然后通知注销侦听器
     */
    private Bundle logout() {
        // Logout is refused only when the user is neither logged in nor a guest; refusal reports
        // -11 to the logout listener.
        if (!GlobalVars.loginSucceeded && !GlobalVars.isGuest) {
            Logger.warn(TAG, "logout", "尚未登录，不需要注销");
            InitNotifier.notifyLogout(-11, "尚未登录");
            return null;
        }
        // The session fields are cleared before the listener is notified, so code run from the
        // callback already sees a logged-out state.
        GlobalVars.currentSid = "";
        GlobalVars.loginSucceeded = false;
        GlobalVars.ucid = 0;
        UcidHistorySync.reset();
        ExitCleaner.clean();
        MessageCtrl.stopMessageTimer();
        MenuTipsCtrl.updateMenuTips("");
        NotificationController.clearAll();
        Logger.info(TAG, "logout", "注销成功");
        InitNotifier.notifyLogout(0, "注销成功");
        return null;
    }

    /**
     * 游客绑定：由游戏实现的 IUCBindGuest 完成绑定，结果回调给同一个侦听器
     */
    private Bundle bindGuest(UCCallbackListener<?> uccl) {
        // The same object must be both the result listener and the binder; a null listener gets no
        // callback at all.
        if (!(uccl instanceof IUCBindGuest)) {
            Logger.warn(TAG, "bindGuest", "侦听器没有实现 IUCBindGuest");
            if (uccl != null) {
                ((UCCallbackListener<String>) uccl).callback(-2, "侦听器没有实现 IUCBindGuest");
            }
            return null;
        }
        final IUCBindGuest binder = (IUCBindGuest) uccl;
        final UCCallbackListener<String> listener = (UCCallbackListener<String>) uccl;
        // Uses the current account when set, otherwise the last account saved in the login
        // settings; an empty result stops here with -11.
        final String account = StringUtil.isNotEmpty(GlobalVars.ucAccount)
                ? GlobalVars.ucAccount : LoginSettings.getLastLoginAccount();
        if (StringUtil.isEmpty(account)) {
            listener.callback(-11, "没有可以绑定的账号");
            return null;
        }
        new Thread(new Runnable() {
            public void run() {
                UCBindGuestResult result = null;
                try {
                    // The game's bind runs off the caller's thread; a RuntimeException or a null
                    // result both become -2 with "绑定失败".
                    result = binder.bind(account);
                } catch (RuntimeException e) {
                    Logger.error(TAG, "bindGuest", "游戏绑定账号出错", e);
                }
                final int code = result == null ? -2 : result.getCode();
                final String msg = result == null ? "绑定失败" : result.getMessage();
                // The callback is posted to the global handler, so the listener runs on that
                // handler's thread and not on the worker.
                GlobalVars.globalHandler.post(new Runnable() {
                    public void run() {
                        listener.callback(code, msg);
                    }
                });
            }
        }).start();
        return null;
    }

    @Override
    public Bundle call(Commands command, Bundle params, Activity activity,
                       UCCallbackListener<?> uccl) {
        // 注销侦听器可以在初始化完成前登记（初始化是异步的）
        if (!GlobalVars.initSucceeded && !Commands.SetLogoutNotifyListener.equals(command)) {
            Logger.warn(TAG, "call", "尚未初始化，不能调用" + command + "接口");
            // Before init, a supplied callback receives -10; without one, only Logout still
            // reports the failure through the logout listener, and other commands return silently.
            if (uccl != null) {
                ((UCCallbackListener<String>) uccl).callback(-10, "尚未初始化，请初始化后再调用" + command + "接口");
            } else if (Commands.Logout.equals(command)) {
                InitNotifier.notifyLogout(-10, "尚未初始化，请初始化后再调用" + command + "接口");
            }
            return null;
        }

        switch (command) {
            case Login:
                // With no listener given, the one stored earlier (for example by InitSdk) keeps
                // receiving the login result.
                if (uccl != null) {
                    InitNotifier.setListener((UCCallbackListener<String>) uccl);
                }
                LoginFacade.login();
                break;
            case LoginGuest:
                if (uccl != null) {
                    InitNotifier.setListener((UCCallbackListener<String>) uccl);
                }
                LoginGuestCtrl.startGuestLogin();
                break;
            case BindGuest:
                return bindGuest(uccl);
            case Logout:
                if (uccl != null) {
                    InitNotifier.setLogoutListener((UCCallbackListener<String>) uccl);
                }
                return logout();
            case SetLogoutNotifyListener:
                // Stored even when null, which replaces any logout listener set before.
                InitNotifier.setLogoutListener((UCCallbackListener<String>) uccl);
                break;
            // Commands this class does not handle do nothing and return null.
            default:
                break;
        }
        return null;
    }
}
