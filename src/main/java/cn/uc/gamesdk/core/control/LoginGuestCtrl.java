/*
 * Runs the startup login decision on a background thread: a remembered guest account stays guest,
 * a remembered account with a saved password is tried with auto login, and anything else falls
 * back to guest. Each outcome is reported through InitNotifier as -800 (guest) or -801 (auto login
 * succeeded), and GlobalVars.isGuest is set to match. A static flag, set under the class lock and
 * cleared in the worker's finally block, lets only one attempt run at a time.
 */
package cn.uc.gamesdk.core.control;

import cn.uc.gamesdk.core.config.ResUpdateCtrl;
import cn.uc.gamesdk.core.config.RexManager;
import cn.uc.gamesdk.core.controller.InitNotifier;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.setting.LoginSettings;
import cn.uc.gamesdk.lib.text.StringUtil;

public class LoginGuestCtrl {
    private static final String logTag = "LoginGuestCtrl";

    private static Thread loginThread = null;
    /**
     * Set by startGuestLogin while it holds the class lock, but cleared by the worker thread. It
     * is volatile so the next caller sees the reset.
     */
    private static volatile boolean loginInProgress = false;

    /**
     * Returns at once. A call made while an attempt is running does nothing and gets no
     * notification of its own.
     */
    public static synchronized void startGuestLogin(){
        if(!loginInProgress){
            loginInProgress = true;
            loginThread = new Thread(new Runnable(){
                public void run() {
                    GlobalVars.isLoginInteractionMode = true;
                    // Starts true, so the stored account is also cleared when no saved password
                    // exists and no auto login is tried.
                    boolean clearAccountName = true;
                    try {
                        String lastAutoLoginAccount = LoginSettings.getLastLoginAccount();
                        // A guest account is never auto-logged in, and the stored account is kept
                        // as it is.
                        if (UcidHistorySync.isGuestAccount(lastAutoLoginAccount)) {
                            GlobalVars.isGuest = true;
                            InitNotifier
                                    .notifyLoginStatus(-800, "状态:游客状态");
                        } else {
                            if (RexManager.rexReady) {
                                ResUpdateCtrl.setUpdateFreqInterceptor();
                            }

                            if (StringUtil.isNotEmpty(lastAutoLoginAccount)) {
                                boolean isLoginSucc = false;
                                String lastAutoLoginPassword = UcidHistorySync.getPassword(lastAutoLoginAccount, 0);
                                if (StringUtil.isNotEmpty(lastAutoLoginPassword)) {
                                    ApiResponse autoLoginResponse = UcidHistorySync.autoLogin(lastAutoLoginAccount,
                                            lastAutoLoginPassword);
                                    isLoginSucc = autoLoginResponse.isSuccess();
                                    // only a failed login with code 101 clears the remembered account
                                    if (isLoginSucc) {
                                        clearAccountName = false;
                                    } else if (autoLoginResponse.getCode() != 101) {
                                        clearAccountName = false;
                                    }
                                }
                                if (isLoginSucc) {
                                    GlobalVars.isGuest = false;
                                    // On success the account is written back as the last login
                                    // account.
                                    LoginSettings.setLastLoginAccount(lastAutoLoginAccount);
                                    InitNotifier
                                            .notifyLoginStatus(-801, "状态:自动登录成功");
                                } else {
                                    GlobalVars.isGuest = true;
                                    if (clearAccountName) {
                                        LoginSettings.setLastLoginAccount("");
                                    }
                                    InitNotifier
                                            .notifyLoginStatus(-800, "状态:游客状态");
                                }
                            } else {
                                GlobalVars.isGuest = true;
                                InitNotifier
                                        .notifyLoginStatus(-800, "状态:游客状态");
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception ends the attempt without a login status notification; only
                        // the log records it.
                        Logger
                                .error(logTag, "loginGuest", "线程调用loginGuest报错",
                                        ex);
                    } finally {
                        // Cleared on every exit path, including exceptions, so a later call can
                        // start a new attempt.
                        loginInProgress = false;
                    }
                }
            });
            loginThread.start();
        }
    }
}
