/*
 * Lazily builds one JSON map of settings from a bundled asset on first access. It copies the
 * asset's top-level keys, then the keys of its "switches" object over them, so a switches entry
 * wins over a top-level key of the same name. apply later merges server-sent switches on top of
 * both. Readers and apply all go through the synchronized values(), so the map is built once and
 * later merges never interleave with reads. Missing keys read as false or "".
 */
package cn.uc.gamesdk.lib.support;

import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONObject;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.text.IoUtil;

/** SDK switches and settings: the asset ucgamesdk/config/sdk_config.json, then the server's switches. */
public class ConfigReader {
    private static final String TAG = "ConfigReader";
    private static final String ASSET = "ucgamesdk/config/sdk_config.json";
    private static JSONObject values;

    /**
     * values is assigned an empty object before loading starts, so a missing or broken asset
     * leaves an empty map, and later calls do not retry the load.
     */
    private static synchronized JSONObject values() {
        if (values == null) {
            values = new JSONObject();
            InputStream in = null;
            try {
                in = ToastUtil.openAsset(ASSET);
                JSONObject asset = new JSONObject(IoUtil.readString(in));
                merge(asset);
                JSONObject switches = asset.optJSONObject("switches");
                if (switches != null) {
                    merge(switches);
                }
            } catch (Exception e) {
                // A failed open or bad JSON is only logged; the map keeps whatever was merged
                // before the failure, which is nothing when parsing fails.
                Logger.warn(TAG, "load", "读取" + ASSET + "失败: " + e);
            } finally {
                IoUtil.closeQuietly(in);
            }
        }
        return values;
    }

    /**
     * Copies every key of from into values, replacing existing entries; a key whose put fails is
     * logged and skipped so the remaining keys still merge. Callers must hold the class lock, as
     * values() and apply do.
     */
    private static void merge(JSONObject from) {
        for (Iterator<String> it = from.keys(); it.hasNext();) {
            String key = it.next();
            try {
                values.put(key, from.get(key));
            } catch (Exception e) {
                Logger.warn(TAG, "merge", key + ": " + e);
            }
        }
    }

    /** Applies the server's switches over the asset values. */
    public static synchronized void apply(JSONObject switches) {
        // Forces the asset load first, so the server switches are merged after it and therefore
        // override the asset values.
        values();
        if (switches != null) {
            merge(switches);
        }
    }

    public static synchronized boolean getBoolean(String key) {
        // A missing key or a non-boolean value gives false; org.json also accepts the strings
        // "true" and "false".
        return values().optBoolean(key, false);
    }

    public static boolean getFlag(String key) {
        return getBoolean(key);
    }

    public static boolean isEnabled(String key) {
        return getBoolean(key);
    }

    public static synchronized boolean hasKey(String key) {
        return values().has(key);
    }

    public static synchronized String getString(String key) {
        return values().optString(key, "");
    }
}
