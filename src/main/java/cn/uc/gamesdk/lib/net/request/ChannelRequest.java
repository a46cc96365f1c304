/*
 * Carries the channel and promoter ids of a channel check; toJson turns them into the data object
 * ApiClient.request posts.
 */
package cn.uc.gamesdk.lib.net.request;

import org.json.JSONException;
import org.json.JSONObject;

/** The request data of "system.channel.check". */
public class ChannelRequest {
    private String channelId;
    private String channel;
    private String promoterChannel;
    private String promoterId;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPromoterChannel(String promoterChannel) {
        this.promoterChannel = promoterChannel;
    }

    public void setPromoterId(String promoterId) {
        this.promoterId = promoterId;
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            // put drops any field still null, so an unset promoterId leaves no "promoterId" key at
            // all.
            o.put("channelId", channelId);
            o.put("channel", channel);
            o.put("promoterChannel", promoterChannel);
            o.put("promoterId", promoterId);
        } catch (JSONException e) {
        }
        // The exception is swallowed and the object built so far returned, so toJson never returns
        // null.
        return o;
    }
}
