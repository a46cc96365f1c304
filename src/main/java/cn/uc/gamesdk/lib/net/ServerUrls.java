package cn.uc.gamesdk.lib.net;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.support.ConfigReader;
import cn.uc.gamesdk.lib.text.StringUtil;

/** The server base URL: the host's Prefs override, else (debug) the option's config URL, else the SDK config's. */
public class ServerUrls {

    public static String getServerUrl() {
        String url = Prefs.getString("serverUrl");
        if (StringUtil.isNotEmpty(url)) {
            return url;
        }
        String option = GlobalVars.rexConfigOption;
        // Environment URLs are used only in debug mode and only for dev, test or beta; any other
        // option uses the default.
        if (GlobalVars.debugMode && ("dev".equals(option) || "test".equals(option) || "beta".equals(option))) {
            // For example, option "test" reads key serverUrl_test, and an empty value falls
            // through.
            url = ConfigReader.getString("serverUrl_" + option);
            if (StringUtil.isNotEmpty(url)) {
                return url;
            }
        }
        return ConfigReader.getString("serverUrl");
    }
}
