/*
 * Static fields shared across the SDK: the application context, a handler on the main looper, and
 * one on a background HandlerThread started when the class loads. It also holds login, payment,
 * role and feature flags. No field is guarded or volatile, so a write on one thread is not
 * guaranteed to be seen on another.
 */
package cn.uc.gamesdk.lib.global;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import cn.uc.gamesdk.lib.model.GameParam;
import cn.uc.gamesdk.lib.model.GameRoleParams;

/** Process-wide SDK state, shared across threads without locks. */
public class GlobalVars {
    /**
     * Must be set before SdkContext.getDbConnection is first called, because the database helper
     * is built from it.
     */
    public static Context context;
    public static Handler globalHandler = new Handler(Looper.getMainLooper());
    public static Handler globalAsyncHandler;
    static {
        HandlerThread thread = new HandlerThread("ucgamesdk-async");
        // The thread must be started before getLooper so that its looper exists; it is never quit
        // here, so it lives as long as the process.
        thread.start();
        globalAsyncHandler = new Handler(thread.getLooper());
    }
    public static UniversalCallback<LibCallBackType> libListener;

    public static GameParam gameParam = new GameParam();
    public static PaymentInfo paymentInfo;
    public static GameRoleParams gameRoleParams;

    public static String currentSid = "";
    /**
     * MessageDao filters its queries by this value at call time.
     */
    public static long ucid;
    public static String ucAccount;
    public static String defaultUcid;
    public static String randomPassword;
    public static String roleId;
    public static String roleName;
    public static String packChannelId;
    public static String resFlag;
    public static String rexConfigOption = "";
    /** seconds */
    public static int msgInterval;
    /** seconds */
    public static int tipsInfoDelay;

    public static boolean loginSucceeded;
    public static boolean initSucceeded;
    public static boolean isInLogining;
    public static boolean isPrompting;
    public static boolean isRandomPassword;
    public static boolean isUsingLoginWidget;
    public static boolean isLoginInteractionMode;
    public static boolean isAlphaOrNotOpen;
    public static boolean isQqLoginFromPreference;
    public static boolean isNeedToCheckLoginStateInvalid;
    public static boolean isGuest;
    public static boolean isFromFloatMenu;
    public static boolean isJumpToH5FromWidget;
    public static boolean isSdkShowing;
    public static boolean debugMode;
    public static boolean devMode;
}
