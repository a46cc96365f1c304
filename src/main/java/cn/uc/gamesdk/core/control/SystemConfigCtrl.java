/*
 * Applies system configuration from a JSON object. loadLocalSystemConfig replays the copy kept in
 * Prefs under system_config. loadSystemConfigAsync fetches system.config.get on a new thread,
 * saves the raw JSON and applies it. apply passes the object to RexManager, TipsConfig and the
 * other settings holders, then hands thirdParty to ThirdPartyLoginConfig and banners to
 * ExDialogCtrl.
 */
package cn.uc.gamesdk.core.control;

import android.os.Bundle;

import cn.uc.gamesdk.core.config.RexManager;
import cn.uc.gamesdk.core.login.RandomPasswordQuota;
import cn.uc.gamesdk.core.tips.config.TipsConfig;
import cn.uc.gamesdk.core.view.prompt.ElapseConfig;
import cn.uc.gamesdk.core.view.widget.config.ThirdPartyInfo;
import cn.uc.gamesdk.core.view.widget.config.ThirdPartyLoginConfig;
import cn.uc.gamesdk.core.view.widget.exdialog.control.ExDialogCtrl;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.net.Prefs;
import cn.uc.gamesdk.lib.text.StringUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统配置：初始化时应用本地保存的副本，初始化成功后从服务器获取新副本并保存、应用
 */
public class SystemConfigCtrl {
    private static final String TAG = "SystemConfigCtrl";
    private static final String PREFS_KEY = "system_config";

    public static void loadLocalSystemConfig() {
        String saved = Prefs.getString(PREFS_KEY);
        // If nothing has been saved yet, the current defaults stay; an unparsable copy is logged
        // and ignored.
        if (StringUtil.isEmpty(saved)) {
            Logger.debug(TAG, "loadLocalSystemConfig", "没有本地系统配置");
            return;
        }
        try {
            apply(new JSONObject(saved));
        } catch (JSONException e) {
            Logger.warn(TAG, "loadLocalSystemConfig", "本地系统配置无效:" + e.getMessage());
        }
    }

    public static void loadSystemConfigAsync() {
        new Thread(new Runnable() {
            public void run() {
                ApiResponse response = ApiClient.send("system.config.get", new JSONObject());
                if (!response.isSuccess()) {
                    Logger.warn(TAG, "loadSystemConfigAsync", "获取系统配置失败，code=" + response.getCode());
                    return;
                }
                JSONObject config = response.getDataJson();
                // The copy is saved before it is applied, so the next start's
                // loadLocalSystemConfig replays it.
                Prefs.putString(PREFS_KEY, config.toString());
                apply(config);
            }
        }).start();
    }

    private static void apply(JSONObject config) {
        RexManager.applyConfig(config);
        // Using the current value as the default leaves a setting unchanged when its key is
        // absent.
        GlobalVars.msgInterval = config.optInt("msgInterval", GlobalVars.msgInterval);
        GlobalVars.tipsInfoDelay = config.optInt("tipsInfoDelay", GlobalVars.tipsInfoDelay);
        TipsConfig.apply(config);
        // elapseSeconds is applied only when present. The random-password quota on the next lines
        // is always set, to 0 and 0 when both keys are missing.
        if (config.has("elapseSeconds")) {
            ElapseConfig.setElapseSeconds(config.optInt("elapseSeconds", 0));
        }
        RandomPasswordQuota.setQuota(config.optInt("randomPasswordRemind", 0), config.optInt("randomPasswordForce", 0));
        JSONObject thirdParty = config.optJSONObject("thirdParty");
        if (thirdParty != null) {
            ThirdPartyLoginConfig.register(ThirdPartyInfo.fromBundle(toBundle(thirdParty)));
        }
        JSONArray banners = config.optJSONArray("banners");
        if (banners != null) {
            ExDialogCtrl.banners = banners;
            ExDialogCtrl.downloadBanners();
        }
        Logger.debug(TAG, "apply", "系统配置已应用");
    }

    /** 数字与布尔值按 int 存放，其余按字符串存放（ThirdPartyInfo.fromBundle 的读取方式） */
    private static Bundle toBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            // Example: {"open":true,"appId":123,"rate":1.9,"key":"abc","x":null} gives open=1,
            // appId=123, rate=1 (intValue truncates) and key="abc", with no entry for x.
            if (value instanceof Number) {
                bundle.putInt(key, ((Number) value).intValue());
            } else if (value instanceof Boolean) {
                bundle.putInt(key, ((Boolean) value) ? 1 : 0);
            } else if (value != null && value != JSONObject.NULL) {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }
}
