/*
 * Collects statistic keys in a shared list, locking on the list itself. report adds a key, and
 * when sendNow is true or a callback is given it starts a thread that uploads all pending keys as
 * one JSON array through ApiClient. A failed upload puts its keys back at the head of the list, so
 * the next upload retries them ahead of newer ones. The callback gets onConfirm on success and
 * onCancel otherwise, on the upload thread.
 */
package cn.uc.gamesdk.lib.log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;

/** Keeps statistic keys in memory; sendNow uploads the pending keys ("stat.report"). */
public class StatReporter {
    private static final String TAG = "StatReporter";
    private static final List<String> pending = new ArrayList<String>();

    public static void report(String key) {
        report(key, null, false);
    }

    public static void report(String key, boolean sendNow) {
        report(key, null, sendNow);
    }

    public static void record(String key) {
        report(key, null, false);
    }

    public static void record(String key, boolean sendNow) {
        report(key, null, sendNow);
    }

    public static void report(String key, final Logger.StatusCallback cb, boolean sendNow) {
        synchronized (pending) {
            pending.add(key);
        }
        Logger.debug(TAG, "report", key);
        // A callback alone also forces an upload, even when sendNow is false.
        if (sendNow || cb != null) {
            new Thread(new Runnable() {
                public void run() {
                    boolean ok = upload();
                    if (cb != null) {
                        if (ok) {
                            cb.onConfirm();
                        } else {
                            cb.onCancel();
                        }
                    }
                }
            }).start();
        }
    }

    private static boolean upload() {
        List<String> keys;
        synchronized (pending) {
            // Copying and clearing under the lock lets other threads keep adding keys while the
            // network call runs without the lock.
            keys = new ArrayList<String>(pending);
            pending.clear();
        }
        if (keys.isEmpty()) {
            // An empty queue counts as success, so a callback gets onConfirm without any request.
            return true;
        }
        boolean ok = false;
        try {
            JSONObject data = new JSONObject();
            data.put("keys", new JSONArray(keys));
            ApiResponse r = ApiClient.send("stat.report", data);
            // A null response counts as failure.
            ok = r != null && r.isSuccess();
        } catch (Exception e) {
            Logger.error(TAG, "upload", "统计上传失败", e);
        }
        if (!ok) {
            synchronized (pending) {
                // Example: keys [a, b] fail while c was added in the meantime, so the list becomes
                // [a, b, c].
                pending.addAll(0, keys);
            }
        }
        Logger.debug(TAG, "upload", "keys=" + keys.size() + ", ok=" + ok);
        return ok;
    }
}
