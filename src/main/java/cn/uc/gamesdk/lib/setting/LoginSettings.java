/*
 * Keeps login, init and web settings in the app-private "ucgamesdk_login" store; private helpers
 * read strings with "" as default and write each value through its own editor and apply. Accounts
 * are stored per account type, and canAutoLogin combines the last type with that lookup. Every
 * call goes through GlobalVars.context, which must be set first.
 */
package cn.uc.gamesdk.lib.setting;

import android.content.Context;
import android.content.SharedPreferences;
import cn.uc.gamesdk.lib.global.GlobalVars;

/** Persistent login, resource and web settings ("ucgamesdk_login"). */
public class LoginSettings {
    /**
     * Each put opens its own editor, so two settings changed one after the other are two separate
     * apply calls, not one atomic write.
     */
    private static SharedPreferences prefs() {
        return GlobalVars.context.getSharedPreferences("ucgamesdk_login", Context.MODE_PRIVATE);
    }

    private static String str(String key) {
        // Missing string keys read as "", so callers test for emptiness rather than null.
        return prefs().getString(key, "");
    }

    private static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private static void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    private static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    // login
    public static boolean isAutoLoginBlocked() { return prefs().getBoolean("forceManualLogin", false); }
    /**
     * isAutoLoginBlocked reads this same "forceManualLogin" key, so setForceManualLogin(true)
     * makes it return true.
     */
    public static void setForceManualLogin(boolean force) { put("forceManualLogin", force); }
    /** True when an account is stored for the last account type. */
    public static boolean canAutoLogin() { return getAccountOf(getLastAccountType()).length() > 0; }
    public static int getLastAccountType() { return prefs().getInt("lastAccountType", 0); }
    public static void setLastAccountType(int type) { put("lastAccountType", type); }
    /**
     * The key is built from the type, e.g. type 2 reads "account_2"; with no lastAccountType
     * stored the type is 0, so canAutoLogin checks "account_0".
     */
    public static String getAccountOf(int type) { return str("account_" + type); }
    public static void setAccountOf(int type, String account) { put("account_" + type, account); }
    public static int getLoginCount() { return prefs().getInt("loginCount", 0); }
    /**
     * Returns the same stored "loginCount" as getLoginCount, so both change together through
     * setLoginCount.
     */
    public static int getRandomLoginTimes() { return getLoginCount(); }
    public static void setLoginCount(int count) { put("loginCount", count); }
    public static String getQqToken() { return str("qqToken"); }
    public static void setQqToken(String token) { put("qqToken", token); }
    public static String getQqTicket() { return str("qqTicket"); }
    public static void setQqTicket(String ticket) { put("qqTicket", ticket); }
    public static String getQqOpenId() { return str("qqOpenId"); }
    public static void setQqOpenId(String openId) { put("qqOpenId", openId); }
    public static String getDefaultUcid() { return str("defaultUcid"); }
    public static String getLastLoginAccount() { return str("lastLoginAccount"); }
    public static void setLastLoginAccount(String account) { put("lastLoginAccount", account); }
    public static void setRelogin(boolean relogin) { put("relogin", relogin); }
    /** 0: UC login screen (6), else ticket screen (3). */
    public static int getWidgetType() { return prefs().getInt("widgetType", 0); }
    public static void setWidgetType(int type) { put("widgetType", type); }
    public static boolean isPasswordUpdated() { return prefs().getBoolean("passwordUpdated", false); }
    public static void setPasswordUpdated(boolean updated) { put("passwordUpdated", updated); }

    // init and resources
    public static void setTimestamp(long time) { put("timestamp", time); }
    /** 1 = clear the resources at the next init. */
    public static int getResetFlag() { return prefs().getInt("resetFlag", 0); }
    /**
     * Writes "channelId" in this store, a different key and store from the "channel_id" that
     * ChannelPrefs writes to "ucgamesdk_prefs".
     */
    public static void setChannelId(String channelId) { put("channelId", channelId); }
    public static String getOrientation() { return str("orientation"); }
    /**
     * Uses contains, so a stored "" counts as present, while getOrientation returns "" both for
     * that and for an absent key.
     */
    public static boolean hasOrientation() { return prefs().contains("orientation"); }
    public static void setOrientation(String orientation) { put("orientation", orientation); }
    /**
     * Likewise tells a stored 0 apart from no value, since getRexSize returns 0L in both cases.
     */
    public static boolean hasRexSize() { return prefs().contains("rexSize"); }
    public static long getRexSize() { return prefs().getLong("rexSize", 0L); }
    public static void setRexSize(long size) { put("rexSize", size); }
    public static void setAssetVersion(String version) { put("assetVersion", version); }
    public static void setRexProject(String project) { put("rexProject", project); }

    // web
    /** 2 = AppCache on. */
    public static int getAppCachePolicy() { return prefs().getInt("appCachePolicy", 2); }
    /** 1 = built-in launcher images only. */
    public static int getEnv() { return prefs().getInt("env", 0); }
}
