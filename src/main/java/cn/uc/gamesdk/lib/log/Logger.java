/*
 * Formats each message as "[method] msg" and passes it to android.util.Log, using the given tag or
 * the module name set by init when the tag is empty. The long error overload adds module, version,
 * category and level to the text, and log, reportError, exception and report with that signature
 * all delegate to it. reportEvent queues the id with StatReporter and logs the event;
 * reportResult, stat and logEvent delegate to it. None of these start an upload.
 */
package cn.uc.gamesdk.lib.log;

import android.text.TextUtils;
import android.util.Log;

/** android.util.Log wrapper with error reports and statistics events. */
public class Logger {
    /** Outcome of a statistics upload. */
    public interface StatusCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Replaced only by init, and only with a non-empty name.
     */
    private static String module = "ucgamesdk";

    public static void init(String moduleName) {
        if (!TextUtils.isEmpty(moduleName)) {
            module = moduleName;
        }
    }

    private static String tag(String tag) {
        // A null or empty tag falls back to the module name.
        return TextUtils.isEmpty(tag) ? module : tag;
    }

    private static String text(String method, String msg) {
        return "[" + method + "] " + msg;
    }

    public static void debug(String tag, String method, String msg) {
        Log.d(tag(tag), text(method, msg));
    }

    public static void debug(String tag, String method, String msg, Throwable e) {
        Log.d(tag(tag), text(method, msg), e);
    }

    public static void debugException(String tag, String method, String msg, Throwable e) {
        debug(tag, method, msg, e);
    }

    public static void info(String tag, String method, String msg) {
        Log.i(tag(tag), text(method, msg));
    }

    public static void log(String tag, String method, String msg) {
        info(tag, method, msg);
    }

    public static void warn(String tag, String method, String msg) {
        Log.w(tag(tag), text(method, msg));
    }

    public static void error(String tag, String method, String msg) {
        Log.e(tag(tag), text(method, msg));
    }

    public static void error(String tag, String method, String msg, Throwable e) {
        Log.e(tag(tag), text(method, msg), e);
    }

    /** Error report: category ("INNER", "json", "io", ...), level and module version. */
    public static void error(String tag, String method, String category, String msg, Throwable e, int level,
            String version) {
        // For category io and level 2, the text reads "[method] <module version|io|2> msg".
        Log.e(tag(tag), text(method, "<" + module + " " + version + "|" + category + "|" + level + "> " + msg), e);
    }

    /**
     * Unlike the three-argument log, which writes at info level, this overload logs at error
     * level.
     */
    public static void log(String tag, String method, String category, String msg, Throwable e, int level,
            String version) {
        error(tag, method, category, msg, e, level, version);
    }

    public static void reportError(String tag, String method, String category, String msg, Throwable e,
            int level, String version) {
        error(tag, method, category, msg, e, level, version);
    }

    public static void exception(String tag, String method, String category, String msg, Throwable e, int level,
            String version) {
        error(tag, method, category, msg, e, level, version);
    }

    public static void report(String tag, String method, String category, String msg, Throwable e, int level,
            String version) {
        error(tag, method, category, msg, e, level, version);
    }

    public static void perf(String tag, String method, String phase, String msg) {
        // The timestamp is wall-clock milliseconds at the moment of the call.
        Log.d(tag(tag), text(method, "perf " + phase + " @" + System.currentTimeMillis() + " " + msg));
    }

    /** Statistics event: recorded by StatReporter under its id. */
    public static void reportEvent(String id, String action, String extra) {
        // Only queues the id without sending; action and extra go to the log alone.
        StatReporter.report(id);
        Log.d(module, text("event", id + " " + action + " " + extra));
    }

    public static void reportResult(String id, String action, String extra) {
        reportEvent(id, action, extra);
    }

    public static void stat(String id, String action, String extra) {
        reportEvent(id, action, extra);
    }

    public static void logEvent(String id, String action, String extra) {
        reportEvent(id, action, extra);
    }

    public static void trace(String tag, String method, String msg) {
        debug(tag, method, msg);
    }
}
