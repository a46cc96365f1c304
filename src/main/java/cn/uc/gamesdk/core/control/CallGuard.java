/*
 * Gatekeeper for public API calls: returns false and logs a warning until GlobalVars.initSucceeded
 * is set, and true after that.
 */
package cn.uc.gamesdk.core.control;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;

/**
 * 公开接口调用前的检查：必须先完成初始化
 */
public class CallGuard {
    private static final String TAG = "CallGuard";

    public static boolean check(String apiName, String requiredParam) {
        if (!GlobalVars.initSucceeded) {
            // requiredParam is appended in parentheses only when it is non-empty.
            Logger.warn(TAG, "check", "尚未初始化，不能调用" + apiName + "接口" + (requiredParam == null || requiredParam.length() == 0 ? "" : "(" + requiredParam + ")"));
            return false;
        }
        return true;
    }
}
