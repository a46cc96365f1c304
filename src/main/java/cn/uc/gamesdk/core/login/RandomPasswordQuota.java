/*
 * Holds the two login-count thresholds as static values, 3 and 5 by default, and passes the
 * password-changed check on to LoginSettings.
 */
package cn.uc.gamesdk.core.login;

import cn.uc.gamesdk.lib.setting.LoginSettings;

/**
 * 随机密码登录次数限制：达到 remind 提示修改密码，达到 force 强制修改
 */
public class RandomPasswordQuota {
    private static int remindCount = 3;
    private static int forceCount = 5;

    public static synchronized void setQuota(int remind, int force) {
        // A zero or negative value keeps the current threshold, so setQuota(0, 8) changes only
        // force, to 8.
        if (remind > 0) {
            remindCount = remind;
        }
        if (force > 0) {
            forceCount = force;
        }
    }

    public static boolean isPasswordUpdated() {
        return LoginSettings.isPasswordUpdated();
    }

    public static int getRemindCount() {
        return remindCount;
    }

    public static int getForceCount() {
        return forceCount;
    }

    public static int getMaxLoginTimes() {
        // The maximum login count is the force threshold, which is 5 unless setQuota changed it.
        return getForceCount();
    }
}
