/*
 * Holds shared constants for the control classes: JSON response keys, the numeric codes 1021 and
 * 1199, type and state values, string flags and two error key strings. It contains no logic.
 */
package cn.uc.gamesdk.core.control;

public class ResultCodes {
    public static final String KEY_STATUS = "status";
    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "msg";
    public static final int CODE_1021 = 1021;
    public static final String CHANNEL_CMCC_BILLING = "中国移动手机话费充值";
    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;
    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;

    public static final int CODE_1199 = 1199;
    public static final String STR_ZERO = "0";
    public static final String STR_ONE = "1";

    public static final String KEY_USER_NOT_LOGIN = "USER_NOT_LOGIN";
    public static final String KEY_INVALID_LOGIN = "INVALID_LOGIN_KEY";
}
