package cn.uc.gamesdk.lib.log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;

/** Counts statistic keys in memory; sendNow uploads the pending keys ("stat.report"). */
public class StatReporter {
    private static final String TAG = "StatReporter";
    private static final Map<String, Integer> counts = new HashMap<String, Integer>();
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
        synchronized (counts) {
            Integer n = counts.get(key);
            counts.put(key, n == null ? 1 : n + 1);
            pending.add(key);
        }
        Logger.debug(TAG, "report", key);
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

    public static int getCount(String key) {
        synchronized (counts) {
            Integer n = counts.get(key);
            return n == null ? 0 : n;
        }
    }

    private static boolean upload() {
        List<String> keys;
        synchronized (counts) {
            keys = new ArrayList<String>(pending);
            pending.clear();
        }
        if (keys.isEmpty()) {
            return true;
        }
        boolean ok = false;
        try {
            JSONObject data = new JSONObject();
            data.put("keys", new JSONArray(keys));
            ApiResponse r = ApiClient.send("stat.report", data);
            ok = r != null && r.isSuccess();
        } catch (Exception e) {
            Logger.error(TAG, "upload", "统计上传失败", e);
        }
        if (!ok) {
            synchronized (counts) {
                pending.addAll(0, keys);
            }
        }
        Logger.debug(TAG, "upload", "keys=" + keys.size() + ", ok=" + ok);
        return ok;
    }
}
