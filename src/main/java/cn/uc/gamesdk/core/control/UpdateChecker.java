/*
 * Asks the server whether a newer game version exists and, if so, shows an update prompt that
 * reports its outcome through a callback at most once. check() sends the installed versionName
 * under "appVersion" to the "app.update.check" service and blocks until the response arrives. The
 * caller then sets forceUpdate, updateUrl and the callback before calling show() on the main
 * thread. Every way out of show goes through finish, and its finished flag makes any later path
 * return without calling back: a missing activity, a button, a dismiss or a failure to build the
 * dialog.
 */
package cn.uc.gamesdk.core.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.uc.gamesdk.core.controller.ConfigHolder;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.text.StringUtil;
import cn.uc.gamesdk.lib.text.download.Downloader;

import org.json.JSONObject;

/**
 * 游戏版本更新检查与提示对话框；无论结果如何回调都会触发（初始化从回调继续）
 */
public class UpdateChecker {
    private static final String TAG = "UpdateChecker";

    private boolean forceUpdate = false;
    private String updateUrl = "";
    private UniversalCallback<String> callback = null;
    /**
     * Set by the first finish call. The positive button calls finish(0), and the dismiss that
     * follows calls finish(-2), so without this flag the callback would receive a second result.
     */
    private boolean finished = false;

    /** 阻塞调用，在初始化线程上执行 */
    public static ApiResponse check() {
        JSONObject data = new JSONObject();
        try {
            data.put("appVersion", GlobalVars.context.getPackageManager()
                    .getPackageInfo(GlobalVars.context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            // If the version cannot be read, the request still goes out, only without
            // "appVersion".
            Logger.warn(TAG, "check", "读取游戏版本失败:" + e.getMessage());
        }
        return ApiClient.send("app.update.check", data);
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setCallback(UniversalCallback<String> callback) {
        this.callback = callback;
    }

    /**
     * The callback receives key together with updateUrl: 0 means the update button was pressed,
     * and -2 covers every other ending.
     */
    private synchronized void finish(int key) {
        if (finished) {
            return;
        }
        finished = true;
        if (callback != null) {
            callback.callback(key, updateUrl);
        }
    }

    /** 在主线程调用 */
    public void show() {
        Activity activity = ConfigHolder.activity;
        // ConfigHolder.activity is the game screen saved at init; without a live one no prompt is
        // possible and -2 is reported at once.
        if (activity == null || activity.isFinishing()) {
            Logger.warn(TAG, "show", "没有可用的界面显示更新提示");
            finish(-2);
            return;
        }
        try {
            // In force mode the dialog cannot be cancelled and gets no negative button, so the
            // update button is the only way out.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle("发现新版本")
                    .setMessage(forceUpdate ? "需要更新到新版本才能继续游戏" : "有新版本可以更新，是否立即更新？")
                    .setCancelable(!forceUpdate)
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (StringUtil.isNotEmpty(updateUrl)) {
                                // The download starts only for a non-empty URL, but finish(0) is
                                // reported either way.
                                new Downloader().downloadInBrowser(updateUrl);
                            }
                            finish(0);
                        }
                    });
            if (!forceUpdate) {
                builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish(-2);
                    }
                });
            }
            AlertDialog dialog = builder.create();
            // The dialog is also dismissed after either button, but by then finished is already
            // set, so this -2 only reaches the callback when the dialog is closed some other way,
            // such as back in non-forced mode.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface d) {
                    finish(-2);
                }
            });
            dialog.show();
        } catch (RuntimeException e) {
            // A failure to build or show the dialog still ends with -2, so the caller is not left
            // waiting.
            Logger.error(TAG, "show", "显示更新提示失败", e);
            finish(-2);
        }
    }
}
