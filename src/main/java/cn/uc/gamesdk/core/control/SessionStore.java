/*
 * Holds the QQ openId and the login prompt text under the class lock, and writes the ucid straight
 * into GlobalVars. setAccount and setMobileAccount refresh LoadingView, which reads getPrompt,
 * while the welcome setters show their text as a toast. clear empties openId and prompt but leaves
 * GlobalVars.ucid unchanged.
 */
package cn.uc.gamesdk.core.control;

import cn.uc.gamesdk.core.view.LoadingView;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.support.ToastUtil;

/**
 * 自动登录会话：登录中的账号、QQ openId、ucid，以及 LoadingView 显示的“正在登录/欢迎”提示
 */
public class SessionStore {
    private static final String logTag = "SessionStore";

    private static String openId = "";
    private static String prompt = "";

    public static synchronized void clear() {
        openId = "";
        prompt = "";
        Logger.debug(logTag, "clear", "清除会话");
    }

    public static void setUcid(String value) {
        try {
            // String.valueOf turns null into the text null, which fails parsing like any other
            // non-number: the failure is logged and GlobalVars.ucid keeps its old value. An input
            // of " 42 " becomes 42.
            GlobalVars.ucid = Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            Logger.debug(logTag, "setUcid", "ucid 非数字: " + value);
        }
    }

    public static synchronized void setOpenId(String value) {
        openId = value == null ? "" : value;
    }

    public static synchronized String getOpenId() {
        return openId;
    }

    public static void setAccount(String value) {
        setPrompt("正在登录：" + (value == null ? "" : value), false);
    }

    public static void setMobileAccount() {
        setPrompt("正在使用手机号登录", false);
    }

    public static void setMobileWelcome() {
        setPrompt("欢迎回来，手机用户", true);
    }

    public static void setWelcomeAccount(String name) {
        setPrompt("欢迎回来，" + name, true);
    }

    public static void setQqWelcome(String qq) {
        setPrompt("欢迎回来，QQ用户 " + qq, true);
    }

    public static void setDefaultWelcome() {
        setPrompt("欢迎回来", true);
    }

    /** LoadingView 显示的提示文字 */
    public static synchronized String getPrompt() {
        return prompt;
    }

    // 登录中提示更新到正在显示的 LoadingView；欢迎提示在 LoadingView 关闭后出现，以 toast 显示
    private static void setPrompt(String text, boolean welcome) {
        // Only the assignment is locked; the toast or refresh runs outside the lock.
        synchronized (SessionStore.class) {
            prompt = text;
        }
        if (welcome) {
            ToastUtil.show(text);
        } else {
            LoadingView.refresh();
        }
    }
}
