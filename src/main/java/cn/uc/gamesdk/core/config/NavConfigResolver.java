/*
 * Resolves the navigation-bar UI configuration, a JSON object, for a page URL. getUIConfigByUrl
 * normalises the URL, calls loadTbConfig to parse the config file again when its size has changed,
 * and then either returns the config name remembered for that URL or falls back to resolveConfig
 * and matchConfig to test regex lists. All state is static and shared by every caller: the last
 * file size, name-to-config, name-to-regex-array and URL-to-name maps. A reload clears all three
 * maps before parsing.
 */
package cn.uc.gamesdk.core.config;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.text.IoUtil;
import cn.uc.gamesdk.lib.text.StringUtil;
import cn.uc.gamesdk.lib.support.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavConfigResolver
{
    private static final String TAG = "UIRexUIConfig";
    private static final String ASSET_CONFIG_PATH = "ucgamesdk/config/tb_ui_config.json";
    private static final String H5_CONFIG_PATH = "conf/tb_ui_config.json";
    private static final String KEY_NAME = "name";
    private static final String KEY_DEFAULT = "default";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_MATCH = "match";
    private static final String FILE_URL_PREFIX = "file://";

    /**
     * Size reported by the last opened stream; the starting value of zero means a non-empty file
     * is parsed on the first call.
     */
    private static int cachedConfigFileSize = 0;
    private static LinkedHashMap<String, JSONObject> configCache = new LinkedHashMap<String, JSONObject>();
    /**
     * Remembers which config name each URL resolved to, including "default" for URLs that matched
     * no rule.
     */
    private static HashMap<String, String> urlToConfigName = new HashMap<String, String>();
    /**
     * Linked map, so matchConfig tests entries in file order and the earliest matching entry wins.
     */
    private static LinkedHashMap<String, JSONArray> matchRegexCache = new LinkedHashMap<String, JSONArray>();

    /**
     * 加载配置流：优先尝试 H5 路径，失败则降级到 Asset 默认路径。
     *
     * @return 包含配置的输入流，或 null
     */
    private static InputStream openConfigStream()
    {
        InputStream configStream = null;

        try
        {
            configStream = H5ResourceManager.openStream(H5_CONFIG_PATH);
        }
        catch (IOException e)
        {
            Logger.warn(TAG, "getTbUIConfig", "导航条配置-H5中找不到");
            try
            {
                configStream = ToastUtil.openAsset(ASSET_CONFIG_PATH);
            }
            catch (IOException err)
            {
                Logger.warn(TAG, "getTbUIConfig", "导航条配置-asset默认配置中找不到");
            }
        }

        return configStream;
    }

    /**
     * 若为 file:// 地址，去掉当前项目路径前缀，返回相对路径。
     */
    public static String stripFileUrlPrefix(String url)
    {
        if (null != url && url.startsWith(FILE_URL_PREFIX))
        {
            url = url.replace(H5ResourceManager.currentProjectUrl, "");
        }
        return url;
    }

    /**
     * 在给定的配置映射中，根据目标url与映射进行匹配。
     *
     * @param matchFeature    需要去匹配的url. 譬如 baidu.com/abc?id=1
     * @param configMap       配置内容映射表
     * @param configMatchList 配置匹配映射表
     * @return 配置内容。 如果匹配到，则返回对应的内容； 如果没有匹配到，则直接返回默认的配置项。
     * @throws JSONException 如果出现解析异常，抛出
     */
    private static JSONObject matchConfig(String matchFeature, HashMap<String, JSONObject> configMap, HashMap<String, JSONArray> configMatchList) throws JSONException
    {
        JSONObject matchConfig;
        // An empty feature gets the default config without being recorded, so each empty-URL call
        // comes back here.
        if (StringUtil.isEmpty(matchFeature))
        {
            matchConfig = configMap.get(KEY_DEFAULT);
        }
        else
        {
            // 将url与导航条匹配，返回匹配到的配置内容
            for (Map.Entry<String, JSONArray> entry : configMatchList.entrySet())
            {
                String uiConfig = entry.getKey();
                JSONArray matchRegexArr = entry.getValue();
                int len = matchRegexArr.length();
                for (int i = 0; i < len; i++)
                {
                    String matchRegex = matchRegexArr.getString(i);
                    try
                    {
                        Pattern pattern = Pattern.compile(matchRegex);
                        Matcher m = pattern.matcher(matchFeature);
                        if (m.matches())
                        {
                            // Recorded so that later calls for this URL skip regex matching and
                            // read configCache directly.
                            urlToConfigName.put(matchFeature, uiConfig);
                            Logger.debug(TAG, "match", "成功， matchRegex = " + matchRegex + ", uiConfig = " + uiConfig + ",matchFeature = " + matchFeature + ", config = " + configMap.get(uiConfig).toString());
                            return configMap.get(uiConfig);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }

            // 若没有匹配上任一个规则，则使用默认的配置
            urlToConfigName.put(matchFeature, KEY_DEFAULT);
            Logger.debug(TAG, "match", "失败， 使用默认导航配置");
            // Returns null if the file has no entry named "default".
            matchConfig = configMap.get(KEY_DEFAULT);
        }

        return matchConfig;
    }

    /**
     * 根据目标url。返回配置UI的config
     *
     * @param curUrl 需要去匹配的url. 譬如 baidu.com/abc?id=1
     * @return 配置内容。 如果匹配到，则返回对应的内容； 如果没有匹配到，则直接返回默认的配置项。
     */
    public static JSONObject getUIConfigByUrl(String curUrl)
    {
        JSONObject config;

        Logger.debug(TAG, "getUIConfigByUrl", "导航条配置-uiCurRexProjUrl = " + H5ResourceManager.currentProjectUrl);
        if (null != curUrl)
        {
            curUrl = stripFileUrlPrefix(curUrl);
        }
        else
        {
            // A null URL is handled like an empty one, so it ends at the default config.
            curUrl = "";
        }

        // 加载配置
        loadTbConfig();

        // A hit needs the remembered name still present in configCache; otherwise the URL is
        // matched again.
        if (null != urlToConfigName && urlToConfigName.containsKey(curUrl))
        {
            String configName = urlToConfigName.get(curUrl);
            if (configCache.containsKey(configName))
            {
                config = configCache.get(configName);
                Logger.debug(TAG, "getUIConfigByUrl", "导航条配置。从缓存获取config=" + config);
                return config;
            }
        }

        // 缓存中没有，重新匹配配置
        config = resolveConfig(curUrl);
        // Holds whatever matchConfig produced, or an empty object if matching threw.
        return config;
    }

    /**
     * 加载导航条配置文件。 需要优先加载 H5 路径下的文件；若没有，则降级到 Asset 默认配置文件。
     * 仅在文件大小变化时重新解析。
     */
    private static void loadTbConfig()
    {
        InputStream stream = openConfigStream();
        if (null != stream)
        {
            try
            {
                // available() is used as the file size and is compared with the stored value to
                // decide whether the file changed.
                int size = stream.available();
                Logger.debug(TAG, "loadTbUIConfig", "文件大小 = " + size);
                if (size != cachedConfigFileSize)
                {
                    Logger.debug(TAG, "getTbUIConfig", "检查到文件大小改变，重新加载配置");
                    // The size is stored before parsing; a failed parse resets it so the next call
                    // reloads.
                    cachedConfigFileSize = size;
                    // 清空原来的所有缓存
                    urlToConfigName.clear();
                    // The maps are cleared together so that URL-to-name entries never point at
                    // names from an older file.
                    configCache.clear();
                    matchRegexCache.clear();

                    // 从配置中解析，并把 name 对应的配置，缓存起来
                    String jsonString = IoUtil.readString(stream);
                    // The file must be a top-level array of objects, each with name, config and
                    // match keys. A missing key throws partway through, leaving the maps partly
                    // filled.
                    JSONArray jsonArr = new JSONArray(jsonString);
                    Logger.debug(TAG, "getTbUIConfig", "导航条配置-解析成功 jsonArr  = " + jsonArr.toString() + "， 长度 = " + jsonArr.length());
                    int len = jsonArr.length();
                    for (int i = 0; i < len; i++)
                    {
                        JSONObject jsonObj = jsonArr.getJSONObject(i);
                        String name = jsonObj.getString(KEY_NAME);
                        JSONObject config = jsonObj.getJSONObject(KEY_CONFIG);
                        JSONArray matchRegex = jsonObj.getJSONArray(KEY_MATCH);

                        // With a duplicate name the first entry is kept and later ones are only
                        // logged.
                        if (configCache.containsKey(name))
                        {
                            Logger.warn(TAG, "getTbUIConfig", "导航条配置-存在name属性相同的配置单元，请检查配置文件");
                        }
                        else
                        {
                            configCache.put(name, config);
                            matchRegexCache.put(name, matchRegex);
                        }
                    }
                }
            }
            catch (IOException e)
            {
                // The stored size is kept here, so a same-size file is not read again until its
                // size changes.
                Logger.error(TAG, "getTbUIConfig", "导航条配置-解析失败 ", e);
            }
            catch (JSONException e)
            {
                // Zeroing the size forces a full re-parse on the next call, which clears the
                // partly filled maps.
                cachedConfigFileSize = 0;
                Logger.error(TAG, "getTbUIConfig", "导航条配置-解析失败 ", e);
            }
            finally
            {
                // Runs on success and on both failures, so the stream opened by openConfigStream
                // is always closed here.
                IoUtil.closeQuietly(stream);
            }
        }
    }

    /**
     * 根据 url 匹配配置，并更新缓存；返回匹配的结果
     *
     * @param matchFeature 需要去匹配的url. 譬如 baidu.com/abc?id=1
     * @return 匹配到的config内容
     */
    private static JSONObject resolveConfig(String matchFeature)
    {
        JSONObject config;

        Logger.debug(TAG, "getTbUIConfig", "matchFeature = " + matchFeature);
        try
        {
            config = matchConfig(matchFeature, configCache, matchRegexCache);
        }
        catch (JSONException e)
        {
            Logger.debug(TAG, "getTbUIConfig", "导航条配置-匹配出现异常 ", e);
            // Callers get an empty object rather than null when an entry in a match array cannot
            // be read as a string.
            config = new JSONObject();
        }

        return config;
    }
}
