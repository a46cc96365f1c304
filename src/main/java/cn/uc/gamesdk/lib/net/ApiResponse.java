/*
 * Parsed form of a server reply: parse and create build instances, the package-private updateFreq
 * and state fields are read by ApiClient's dispatch, and the two static listener slots set here
 * are read there for every reply.
 */
package cn.uc.gamesdk.lib.net;

import org.json.JSONException;
import org.json.JSONObject;

/** A parsed server reply: code (1 = success), message and data. */
public class ApiResponse {
    /**
     * Both listeners are static and shared by all requests; each setter replaces the previous
     * listener, and null turns that notification off.
     */
    static ResponseListener listener = null;
    static UpdateFreqCallback updateFreqListener = null;

    private int code;
    private String message;
    private JSONObject data;
    int updateFreq;
    String state = "";

    public static ApiResponse create(int code, String msg) {
        ApiResponse r = new ApiResponse();
        r.code = code;
        r.message = msg;
        return r;
    }

    /** Never null: an unparsable reply gives code -5. */
    public static ApiResponse parse(String json) {
        try {
            if (json != null) {
                JSONObject o = new JSONObject(json);
                // getInt makes "code" required: a reply without it, non-JSON text or null all fall
                // through to the -5 response, while message, data, updateFreq and state are
                // optional.
                ApiResponse r = create(o.getInt("code"), o.optString("message", ""));
                r.data = o.optJSONObject("data");
                r.updateFreq = o.optInt("updateFreq", 0);
                r.state = o.optString("state", "");
                return r;
            }
        } catch (JSONException e) {
        }
        return create(-5, "网络没有响应，请稍后再试");
    }

    public static void setListener(ResponseListener l) {
        listener = l;
    }

    public static void setUpdateFreqListener(UpdateFreqCallback l) {
        updateFreqListener = l;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** The reply's data object, or null. */
    public Object getData() {
        return data;
    }

    public JSONObject getDataJson() {
        // Returns a new empty object when data is absent, so isOpen then reads its default and
        // gives true, and isAlphaCode gives false.
        return data != null ? data : new JSONObject();
    }

    public boolean isSuccess() {
        return code == 1;
    }

    public boolean isOpen() {
        return getDataJson().optInt("isOpen", 1) != 0;
    }

    public boolean isAlphaCode() {
        return getDataJson().optInt("isAlphaCode", 0) != 0;
    }
}
