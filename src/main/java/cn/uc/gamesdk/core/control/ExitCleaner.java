/*
 * Resets login-related state. clean clears notices, login widgets, and the guest, account and
 * random-password globals. cleanup does the same, destroys every cached float button and marks the
 * SDK uninitialized.
 */
package cn.uc.gamesdk.core.control;

import cn.uc.gamesdk.core.controller.FloatButtonCache;
import cn.uc.gamesdk.core.notice.NoticeCtrl;
import cn.uc.gamesdk.core.view.floatview.FloatButtonView;
import cn.uc.gamesdk.core.view.widget.loginwidget.LoginWidgetManager;
import cn.uc.gamesdk.lib.global.GlobalVars;

import java.util.ArrayList;
import java.util.List;

/**
 * 注销（clean）与退出（cleanup）时清理调用方没有清理的状态
 */
public class ExitCleaner {

    public static void clean() {
        NoticeCtrl.reset();
        LoginWidgetManager.clearAll();
        GlobalVars.isGuest = false;
        GlobalVars.ucAccount = "";
        GlobalVars.isRandomPassword = false;
        GlobalVars.randomPassword = "";
    }

    public static void cleanup() {
        clean();
        // The buttons are copied before the cache is cleared because destruction runs later, on
        // globalHandler.
        final List<FloatButtonView> views = new ArrayList<FloatButtonView>(FloatButtonCache.buttons.values());
        FloatButtonCache.buttons.clear();
        GlobalVars.globalHandler.post(new Runnable() {
            public void run() {
                for (FloatButtonView view : views) {
                    view.destroy();
                }
            }
        });
        // From here on, CallGuard.check rejects public calls until initialization succeeds again.
        GlobalVars.initSucceeded = false;
    }
}
