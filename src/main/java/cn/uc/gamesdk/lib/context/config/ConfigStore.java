/*
 * Writes the PackageInfo held by the shared PackageConfig to Prefs as a JSON string, and reads it
 * back into a new PackageInfo set on that config. A save with no package writes an empty string,
 * which load then treats as nothing stored.
 */
package cn.uc.gamesdk.lib.context.config;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.model.rex.PackageInfo;
import cn.uc.gamesdk.lib.net.Prefs;
import cn.uc.gamesdk.lib.text.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** Persists PackageConfig's package as JSON in Prefs key "package_config". */
public class ConfigStore {
    private static final String KEY = "package_config";
    private final PackageConfig config;

    public ConfigStore(PackageConfig config) {
        this.config = config;
    }

    public void save() {
        PackageInfo p = config.getPackageInfo();
        // Stays empty when the config has no package, so save overwrites the old stored value
        // instead of keeping it.
        String json = "";
        if (p != null) {
            try {
                json = new JSONObject().put("id", p.getId()).put("name", p.getName())
                        .put("version", p.getVersion()).put("external", p.isExternal())
                        .put("complete", p.isComplete()).put("state", p.getState())
                        .put("modifiedTime", p.getModifiedTime()).toString();
            } catch (JSONException e) {
                Logger.warn("ConfigStore", "save", "保存资源包配置失败");
                // Returns without writing, so the previously stored JSON stays in place.
                return;
            }
        }
        Prefs.putString(KEY, json);
    }

    public void load() {
        String json = Prefs.getString(KEY);
        // If nothing was saved, or save stored the empty string, the config is left unchanged.
        if (StringUtil.isEmpty(json)) {
            return;
        }
        try {
            JSONObject o = new JSONObject(json);
            PackageInfo p = new PackageInfo();
            p.setId(o.optLong("id"));
            // The null fallback keeps a missing name as null rather than an empty string; missing
            // numeric and boolean keys read as 0 and false.
            p.setName(o.optString("name", null));
            p.setVersion(o.optString("version", null));
            p.setExternal(o.optBoolean("external"));
            p.setComplete(o.optBoolean("complete"));
            p.setState(o.optInt("state"));
            p.setModifiedTime(o.optLong("modifiedTime"));
            config.setPackageInfo(p);
        } catch (JSONException e) {
            // An unparsable value leaves the config unchanged.
            Logger.warn("ConfigStore", "load", "资源包配置无法解析");
        }
    }
}
