/*
 * Keeps two message-type arrays from the system config in static fields; each stays null until
 * apply finds its key.
 */
package cn.uc.gamesdk.core.tips.config;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 运营消息类型配置（来自系统配置）
 */
public class TipsConfig {
    public static final String KEY_BUSINESS = "business";
    public static final String KEY_MSG_TYPES = "msgTypes";

    private static JSONArray businessMsgTypes = null;
    private static JSONArray requestMsgTypes = null;

    public static JSONArray getBusinessMsgTypes() {
        return businessMsgTypes;
    }

    public static JSONArray getRequestMsgTypes() {
        return requestMsgTypes;
    }

    public static void apply(JSONObject systemConfig) {
        // An absent key keeps the previous array; a key whose value is not an array sets the field
        // to null, because optJSONArray returns null in that case.
        if (systemConfig.has("businessMsgTypes")) {
            businessMsgTypes = systemConfig.optJSONArray("businessMsgTypes");
        }
        if (systemConfig.has("requestMsgTypes")) {
            requestMsgTypes = systemConfig.optJSONArray("requestMsgTypes");
        }
    }
}
