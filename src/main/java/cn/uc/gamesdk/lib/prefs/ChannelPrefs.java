package cn.uc.gamesdk.lib.prefs;

import cn.uc.gamesdk.lib.net.Prefs;

/** Keeps the channel id the server applied. */
public class ChannelPrefs {
    public static void save(String channelId) {
        // Stored in "ucgamesdk_prefs", apart from the "channelId" key that LoginSettings keeps.
        Prefs.putString("channel_id", channelId);
    }
}
