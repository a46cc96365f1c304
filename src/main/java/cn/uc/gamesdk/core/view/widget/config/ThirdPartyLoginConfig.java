/*
 * A process-wide static registry of ThirdPartyInfo keyed by source name.
 */
package cn.uc.gamesdk.core.view.widget.config;

import java.util.HashMap;
import java.util.Map;

public class ThirdPartyLoginConfig {

    public static String CLASS_NAME = "ThirdPartyLoginConfig";
    public static final Map<String, ThirdPartyInfo> thirdParties =
            new HashMap<String, ThirdPartyInfo>();

    public static ThirdPartyInfo getThirdPartyInfo(String source) {
        // Returns null for a source that was never registered.
        return thirdParties.get(source);
    }

    public static void register(ThirdPartyInfo info) {
        // Registering again with the same source replaces the earlier entry. The plain HashMap is
        // unsynchronized.
        thirdParties.put(info.getSource(), info);
    }

}
