/*
 * Turns a float button JSON file into a FloatButtonConfig, reading the updatable resource first
 * and the bundled asset second. getFloatButtonConfig loads on the first call and caches the object
 * in floatButtonConfig. loadConfig fills the button fields, then parseBubble adds a bubble style
 * to the same object. Missing button keys fall back to defaults, while a missing bubble only
 * leaves the bubble unset.
 */
package cn.uc.gamesdk.core.config;

import android.content.Context;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.model.config.entity.BubbleStyle;
import cn.uc.gamesdk.lib.model.config.entity.FloatButtonConfig;
import cn.uc.gamesdk.lib.support.ToastUtil;
import cn.uc.gamesdk.lib.text.IoUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浮动按钮Json配置解析类
 *
 */
public class FloatButtonParser {

    private static final String TAG = "FloatButtonParse";
    public static final String CONFIG_PATH = "conf/float_button.json";
    public static final String ASSET_PATH = "ucgamesdk/config/float_button.json";

    /**
     * Cached result; see loadConfig for when it is left blank or stays null.
     */
    private FloatButtonConfig floatButtonConfig = null;
    /**
     * Holds the last parsed bubble, the same object that is set on floatButtonConfig.
     */
    private BubbleStyle bubbleStyle = null;

    /**
     * 获取浮动按钮配置文件输入流
     *
     */
    private InputStream openStream() {
        InputStream inputStream = null;
        try {
            inputStream = H5ResourceManager.openResource(CONFIG_PATH);
        } catch (IOException e) {
            Logger.warn(TAG, "getInputStream", "更新资源中无float_button.json文件");
            try {
                inputStream = ToastUtil.openAsset(ASSET_PATH);
            } catch (Exception assetException) {
                Logger.warn(TAG, "getInputStream", "float_button.json在asset默认配置中找不到");
            }
        }
        return inputStream;
    }

    /**
     * 解析气泡配置
     */
    private void parseBubble(JSONObject jsonObject) {
        try {
            // getJSONObject throws when bubble is absent, so the button config stays usable
            // without a bubble. No service key is read here, unlike the menu bubble.
            JSONObject bubbleObj = jsonObject.getJSONObject("bubble");
            bubbleStyle = new BubbleStyle();
            bubbleStyle.setBackgroundColor(bubbleObj.optInt("backgroundColor", -65536));
            bubbleStyle.setBorderColor(bubbleObj.optInt("borderColor", -65536));
            bubbleStyle.setFontColor(bubbleObj.optInt("fontColor", -1));
            bubbleStyle.setFontSize(bubbleObj.optInt("fontSize", 10));
            floatButtonConfig.setBubble(bubbleStyle);
        } catch (JSONException e) {
            Logger.warn(TAG, "parseBubble", "解析Bubble出现JSONException异常");
        }
    }

    /**
     * 将浮动按钮Json配置文件封装成Java对象
     */
    private void loadConfig(Context context) {
        InputStream inputStream = null;
        String str;
        try {
            //将输入流转化为String
            inputStream = openStream();
            if (inputStream != null) {
                str = IoUtil.readString(inputStream);
            } else {
                str = "";
            }
            // Created before the JSON is parsed, so after a parse failure a blank config is cached
            // and never retried. The field stays null, and is retried later, only when reading the
            // stream throws IOException before this line.
            floatButtonConfig = new FloatButtonConfig();
            JSONObject jsonObject = new JSONObject(str);
            //解析按钮相关配置参数
            floatButtonConfig.setDefaultIcon(jsonObject.optString("defaultIcon", ""));
            floatButtonConfig.setExpandedIcon(jsonObject.optString("expandedIcon", ""));
            floatButtonConfig.setWidth(jsonObject.optInt("width", 50));
            floatButtonConfig.setHeight(jsonObject.optInt("height", 50));
            // optDouble widens the float defaults. For example, a file without startX gets 100.0,
            // while a file with startX 0.25 keeps 0.25.
            floatButtonConfig.setStartX(jsonObject.optDouble("startX", 100f));
            floatButtonConfig.setStartY(jsonObject.optDouble("startY", 50f));
            floatButtonConfig.setMoveThreshold(jsonObject.optInt("moveThreshold", 5));
            //解析气泡相关配置参数
            parseBubble(jsonObject);
        } catch (IOException e) {
            Logger.warn(TAG, "parseFloatButtonJson", "float_button.json文件IO异常");
        } catch (JSONException e) {
            Logger.warn(TAG, "parseFloatButtonJson", "JSONException异常");
        } finally {
            try {
                // Reached with a null stream when both sources failed; the broad catch absorbs
                // that case as well as close errors.
                inputStream.close();
            } catch (Exception e) {
                Logger.warn(TAG, "parseFloatButtonJson", "inputStream 无法关闭");
            }
        }
    }

    /**
     * 返回解析配置文件后生成的Java对象
     */
    public FloatButtonConfig getFloatButtonConfig(Context context) {
        // Not synchronized, so callers on different threads may each load the file on first use.
        if (floatButtonConfig == null) {
            loadConfig(context);
        }
        return floatButtonConfig;
    }
}
