/*
 * Loads a menu definition once per instance. The JSON text is read from an updatable resource path
 * or an asset fallback, both supplied by the subclass. Root-level fields are handed to the
 * subclass, and the menuItems array is turned into MenuItem objects with actions and bubble
 * styles. getMenuConfig drives the whole path lazily and caches the result in menuConfig, which
 * subclasses fill through parseRootConfig. If the root parse fails, menuConfig stays null and the
 * load is tried again on the next call.
 */
package cn.uc.gamesdk.core.config;

import android.content.Context;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.model.config.entity.BubbleStyle;
import cn.uc.gamesdk.lib.model.config.entity.MenuAction;
import cn.uc.gamesdk.lib.model.config.entity.MenuConfig;
import cn.uc.gamesdk.lib.model.config.entity.MenuItem;
import cn.uc.gamesdk.lib.support.ConfigReader;
import cn.uc.gamesdk.lib.text.IoUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜单配置解析基类
 */
public abstract class BasicMenuParser extends BasicParser {

    private static final String TAG = "BasicMenuParser";
    /**
     * Null means not yet loaded. It is assigned only after the root JSON parses, so any read or
     * parse failure leaves it null and getMenuConfig tries again.
     */
    protected MenuConfig menuConfig = null;

    /**
     * 解析动作
     */
    private void parseAction(MenuItem button, JSONObject actionObj) throws JSONException {
        // Each action field falls back to an empty string when absent, so a MenuAction is always
        // built even from an empty action object.
        String business = actionObj.optString("business", "");
        String hash = actionObj.optString("hash", "");
        String params = actionObj.optString("params", "");
        String menuStat = actionObj.optString("menuStat", "");
        MenuAction menuAction = new MenuAction(business, hash, params, menuStat);
        button.setAction(menuAction);
    }

    /**
     * 载入菜单
     */
    private void loadMenu(Context context) {
        InputStream inputStream = null;
        String result;
        try {
            // 获取菜单配置文件输入流
            inputStream = openMenuStream();
            // A missing stream is not treated as an error here; empty text is passed on to the
            // JSON parser instead.
            if (inputStream != null) {
                // 将输入流转化为String
                result = IoUtil.readString(inputStream);
            } else {
                result = "";
            }
            JSONObject menuJsonObj = new JSONObject(result);
            // Created before root and item parsing because both write into it; parseRootConfig
            // receives only the JSON and must fill this field itself.
            menuConfig = new MenuConfig();
            parseRootConfig(menuJsonObj);
            // Items are parsed after the root, so they are added to a config whose root fields are
            // already set. JSON errors inside item parsing are caught there and never reach the
            // catches below.
            parseMenuItems(menuJsonObj);

        } catch (IOException e) {
            Logger.reportError(TAG, "parseMenuParamsJson", "io", "menu config file not found!", e, 3,
                    "core_3.4.5.1");
        } catch (JSONException e) {
            Logger.reportError(TAG, "parseMenuParamsJson", "json", "menu config file JSON parse error!",
                    e, 3, "core_3.4.5.1");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.reportError(TAG, "parseMenuParamsJson", "io", "close stream error!", e, 3,
                            "core_3.4.5.1");
                }
            }
        }
    }

    /**
     * 解析菜单配置JSON至MenuConfig对象属性
     */
    protected abstract void parseRootConfig(JSONObject menuJsonObj);

    /**
     * 解析气泡配置
     */
    private void parseBubbleStyle(MenuItem button,
                                  JSONObject menuItemJsonObj) throws JSONException {
        //default value is red
        //解析气泡相关配置参数
        BubbleStyle bubbleStyle = new BubbleStyle();
        bubbleStyle.setBackgroundColor(menuItemJsonObj.optInt("backgroundColor", -65536));
        bubbleStyle.setBorderColor(menuItemJsonObj.optInt("borderColor", -65536));
        bubbleStyle.setFontColor(menuItemJsonObj.optInt("fontColor", -1));
        bubbleStyle.setFontSize(menuItemJsonObj.optInt("fontSize", 10));

        // Unlike the colour and size fields, service is required. getString throws JSONException
        // when it is absent, and that aborts the whole item list in parseMenuItems.
        bubbleStyle.setService(menuItemJsonObj.getString("service"));
        button.setBubble(bubbleStyle);
    }

    /**
     * 解析菜单菜项配置JSON至menuItems对象
     */
    private void parseMenuItems(JSONObject menuJsonObj) {
        try {
            List<MenuItem> menus = new ArrayList<MenuItem>();
            // Any JSONException in this block drops every item: a missing menuItems array, or one
            // item lacking action, bubble or bubble service. In that case setMenuItems is never
            // called and the stack trace is only printed.
            JSONArray itemJsonArray = menuJsonObj.getJSONArray("menuItems");
            for (int i = 0; i < itemJsonArray.length(); i++) {
                JSONObject menuItemJsonObj = itemJsonArray.getJSONObject(i);
                MenuItem menuItem = new MenuItem();
                //解析按钮相关配置参数
                menuItem.setDefaultIcon(menuItemJsonObj.optString("defaultIcon", ""));
                menuItem.setMarginLeft(menuItemJsonObj.optInt("marginLeft", 1));
                menuItem.setMarginRight(menuItemJsonObj.optInt("marginRight", 1));
                menuItem.setTitle(menuItemJsonObj.optString("title", ""));
                menuItem.setTitleFontSize(menuItemJsonObj.optInt("titleFontSize", 5));
                menuItem.setDefaultFontColor(menuItemJsonObj.optInt("defaultFontColor", -13816531));
                menuItem.setSelectedFontColor(menuItemJsonObj.optInt("selectedFontColor", -13816531));
                menuItem.setSelectedBackgroundIcon(menuItemJsonObj.optString("selectedBackgroundIcon", ""));
                JSONObject actionObj = menuItemJsonObj.getJSONObject("action");
                parseAction(menuItem, actionObj);
                JSONObject bubbleObj = menuItemJsonObj.getJSONObject("bubble");
                parseBubbleStyle(menuItem, bubbleObj);
                // The disableHiddenButton flag is read again for every item. An item is skipped
                // only when the flag is true and its business equals hidden; otherwise items keep
                // their JSON order.
                String business = menuItem.getAction().getBusiness();
                // 开启disableHiddenButton时，不加入动作为hidden的菜单项
                if (!(ConfigReader.getBoolean("disableHiddenButton")
                        && "hidden".equals(business))) {
                    menus.add(menuItem);
                }
            }
            menuConfig.setMenuItems(menus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取菜单配置文件输入流
     */
    private InputStream openMenuStream(){
        // Uses BasicParser so the subclass paths get the resource-then-asset fallback. The result
        // is null when both sources fail.
        return openInputStream(getConfigPath(), getAssetPath());
    }

    /**
     * 获取资源路径
     */
    protected abstract String getConfigPath();

    /**
     * 获取assets路径
     */
    protected abstract String getAssetPath();

    /**
     * 返回菜单配置
     *
     *
     * @return 菜单配置对象
     */
    public MenuConfig getMenuConfig(Context context) {
        //如果已经解析过Json就不会再解析
        if (menuConfig == null) {
            // 执行解析
            loadMenu(context);
        }
        // Not synchronized, so concurrent first calls may each run loadMenu. A null result means
        // the text could not be read or its root could not be parsed.
        return menuConfig;
    }
}
