/*
 * Routes requests to open the user center or a business page. When the project is in the
 * login-required list and the user is a guest, it opens the registration/activation page instead
 * and passes the intended page as an encoded redirectUrl; otherwise it opens the target directly.
 * initPlatform registers a business's callback listener and checks that the project exists.
 */
package cn.uc.gamesdk.core.control;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.core.config.BusinessSettingsParser;
import cn.uc.gamesdk.core.config.RexManager;
import cn.uc.gamesdk.core.controller.InitNotifier;
import cn.uc.gamesdk.core.view.LoginWidgetLauncher;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.model.platform.page.PendingPage;
import cn.uc.gamesdk.lib.text.StringUtil;

import java.net.URLEncoder;

public class PlatformCtrl {
    private static final String logTag = "PlatformCtrl";
    /**
     * Records the page a guest asked for in openPage; it is set before the registration page is
     * launched.
     */
    public static PendingPage pendingCallback = null;

    public static void openUserCenter(String title){
        if (isPlatformEnabled("user_center")) {
            if (GlobalVars.isGuest) {
                String params = "";
                if (StringUtil.isNotEmpty(title)) {
                    // Uses the single-argument URLEncoder.encode, which encodes with the platform
                    // default charset.
                    params = "title=" + URLEncoder.encode(title);
                }
                String initRedirectUrl = RexManager.getProjPath("user_center");
                if (StringUtil.isNotEmpty(initRedirectUrl)) {
                    // With no title, the query starts with "&", as in "&redirectUrl=...".
                    params += "&redirectUrl=" + URLEncoder.encode(initRedirectUrl);
                }
                LoginWidgetLauncher.launch("user","user/regActivatePlf",params, "userCenter");
            } else {
                LoginWidgetLauncher.launch("user_center", "", "", "userCenter");
            }
        } else {
            LoginWidgetLauncher.launch("user_center", "", "", "userCenter");
        }
    }

    public static void openPage(String business, String viewPage, String params, String title){
        if (isPlatformEnabled(business)) {
            if (GlobalVars.isGuest) {
                String renderParams  = "";
                if (StringUtil.isNotEmpty(title)) {
                    renderParams  = "title=" + URLEncoder.encode(title);
                }
                String redirectUrl = RexManager.getProjPath(business);
                if (StringUtil.isNotEmpty(redirectUrl)) {
                    // The full target URL is built before encoding. For example, path "p", params
                    // "a=1" and viewPage "v" give "p?a=1#!v", which is sent as one encoded value.
                    String passParams = redirectUrl;
                    if (StringUtil.isNotEmpty(params)) {
                        passParams += "?" + params;
                    }
                    if (StringUtil.isNotEmpty(viewPage)) {
                        passParams  += "#!" + viewPage;
                    }
                    renderParams  += "&redirectUrl=" + URLEncoder.encode(passParams);
                }
                pendingCallback = new PendingPage(business, viewPage, params);
                LoginWidgetLauncher.launch("user","user/regActivatePlf",renderParams, "");
            } else {
                LoginWidgetLauncher.launchPage(business, viewPage, params);
            }
        } else {
            LoginWidgetLauncher.launchPage(business, viewPage, params);
        }
    }

    /**
     * Returns true only for a non-null listener and a project that RexManager verifies.
     */
    public static boolean initPlatform(String business, UCCallbackListener<String> listener) {
        boolean result = false;
        Logger.trace(business, "enter", "");
        String bizName = "业务(" + business + " )";
        // A null listener is only logged; nothing is registered and false is returned.
        if (listener == null) {
            Logger
                    .warn(
                            logTag,
                            "initPlatform",
                            bizName + "回调侦听器（listener）为空！");
        } else {
            // Registered before the check, so the -2 result for an unknown business reaches this
            // listener.
            InitNotifier.registerListener(business, listener);

            if (!RexManager.verifyProj(business)) {
                Logger
                        .warn(logTag, "initPlatform",
                                "业务功能不存在!" + bizName);
                InitNotifier.notifyBusinessResult(business, -2,
                        "业务功能不存在!");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * True when the project is in the login-required list. Both open methods use it to decide
     * whether a guest is redirected.
     */
    private static boolean isPlatformEnabled(String project) {
        return BusinessSettingsParser.getLoginRequiredList().contains(project);
    }
}
