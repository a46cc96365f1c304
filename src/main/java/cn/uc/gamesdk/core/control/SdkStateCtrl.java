/*
 * Sets the in-login, prompting, interaction-mode and alpha-or-not-open flags back to false.
 */
package cn.uc.gamesdk.core.control;

import cn.uc.gamesdk.lib.global.GlobalVars;

/**
 * 取消登录后复位登录状态标记，使之后的登录可以再次进行
 */
public class SdkStateCtrl {
    public static void reset() {
        GlobalVars.isInLogining = false;
        GlobalVars.isPrompting = false;
        GlobalVars.isLoginInteractionMode = false;
        GlobalVars.isAlphaOrNotOpen = false;
    }
}
