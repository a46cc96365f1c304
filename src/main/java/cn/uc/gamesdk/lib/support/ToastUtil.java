/*
 * Device and UI helpers that all read the Android context in GlobalVars.context, which must be set
 * before any of them is called. Toasts are posted through GlobalVars.globalHandler rather than
 * shown on the caller's thread. The memory and storage checks take megabytes and compare them
 * against byte counts through MB. The foreground check walks the running processes, and the lock
 * check asks the keyguard service.
 */
package cn.uc.gamesdk.lib.support;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.widget.Toast;
import cn.uc.gamesdk.lib.global.GlobalVars;

/** Device and UI utilities on GlobalVars.context. */
public class ToastUtil {
    /**
     * Bytes per megabyte. It is a long, so mb * MB promotes the int to long and does not overflow
     * for large mb values.
     */
    private static final long MB = 1024L * 1024L;

    /** Posts a short toast to the main looper. */
    public static void show(final String msg) {
        // Toast.makeText needs a thread with a looper, so the work runs on the handler's thread
        // and callers may be on any thread.
        GlobalVars.globalHandler.post(new Runnable() {
            public void run() {
                Toast.makeText(GlobalVars.context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static InputStream openAsset(String path) throws IOException {
        return GlobalVars.context.getAssets().open(path);
    }

    public static InputStream openFile(String path) throws IOException {
        return new FileInputStream(path);
    }

    public static AssetManager getResourceSource() {
        return GlobalVars.context.getAssets();
    }

    /**
     * Fills a fresh MemoryInfo from the system on each call; its sizes are in bytes.
     */
    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager am = (ActivityManager) GlobalVars.context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    public static boolean hasEnoughMemory(int mb) {
        // Example: mb = 200 requires availMem >= 209,715,200 bytes.
        return memoryInfo().availMem >= mb * MB;
    }

    public static String getMemoryInfo() {
        ActivityManager.MemoryInfo info = memoryInfo();
        // Sizes are whole megabytes, truncated by integer division.
        return "可用内存: " + info.availMem / MB + "MB, 总内存: " + info.totalMem / MB + "MB, 内存不足: "
                + info.lowMemory;
    }

    /** Free space on the external storage; true when no SD card is mounted. */
    public static boolean hasEnoughStorage(int mb) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        // getAvailableBytes counts only the blocks usable by the app, so the result can be below
        // the raw free space.
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes() >= mb * MB;
    }

    /** Free space of the app's internal data ("system space"). */
    public static boolean hasFreeSpace(int mb) {
        return new StatFs(GlobalVars.context.getFilesDir().getPath()).getAvailableBytes() >= mb * MB;
    }

    public static boolean isAppForeground() {
        ActivityManager am = (ActivityManager) GlobalVars.context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                // A process matches by pid or by a process name equal to the package name. The
                // first match decides the result, and a null list or no match gives false.
                if (p.pid == Process.myPid() || GlobalVars.context.getPackageName().equals(p.processName)) {
                    return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public static boolean isScreenLocked() {
        KeyguardManager km = (KeyguardManager) GlobalVars.context.getSystemService(Context.KEYGUARD_SERVICE);
        // A null KeyguardManager counts as unlocked.
        return km != null && km.isKeyguardLocked();
    }
}
