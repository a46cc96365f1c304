/*
 * Sends every server call as one blocking JSON POST and parses the reply. The public methods
 * differ only in where the URL, data and version come from: request and call serialise a
 * ChannelRequest or PayParam, and send uses VERSION, with one overload taking its own URL. post
 * wraps the data with service, version, session id and game id, and hands the parsed reply to
 * dispatch, which notifies the listeners and can route the user back to login.
 */
package cn.uc.gamesdk.lib.net;

import cn.uc.gamesdk.core.control.ResultCodes;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.LibCallBackType;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.param.PayParam;
import cn.uc.gamesdk.lib.net.request.ChannelRequest;
import cn.uc.gamesdk.lib.text.IoUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/** The one blocking HTTP sender of server calls (JSON POST); callers run it on worker threads. */
public class ApiClient {
    private static final String TAG = "ApiClient";
    private static final String VERSION = "core_3.4.5.1";
    /**
     * Used for both connecting and reading, so a call fails with code -3 after 15000 ms without a
     * connection, or after 15000 ms of waiting for data.
     */
    private static final int TIMEOUT = 15000;

    public static ApiResponse request(String service, ChannelRequest p, String version) {
        return post(ServerUrls.getServerUrl(), service, p.toJson(), version);
    }

    public static ApiResponse call(String service, PayParam p, String version) {
        return post(ServerUrls.getServerUrl(), service, p.toJson(), version);
    }

    public static ApiResponse send(String service, JSONObject data) {
        return post(ServerUrls.getServerUrl(), service, data, VERSION);
    }

    public static ApiResponse send(String url, String service, JSONObject data) {
        return post(url, service, data, VERSION);
    }

    private static ApiResponse post(String url, String service, JSONObject data, String version) {
        String reply;
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            JSONObject body = new JSONObject();
            body.put("service", service);
            // A null data becomes an empty object so the body always has a "data" key; sid and
            // gameId likewise fall back to "" when unset.
            body.put("data", data != null ? data : new JSONObject());
            body.put("version", version);
            body.put("sid", GlobalVars.currentSid != null ? GlobalVars.currentSid : "");
            String gameId = GlobalVars.gameParam != null ? GlobalVars.gameParam.getGameId() : null;
            body.put("gameId", gameId != null ? gameId : "");
            Logger.debug(TAG, "send", url + " <- " + body);

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            reply = IoUtil.readString(in);
        } catch (Exception e) {
            Logger.warn(TAG, "send", service + " 网络异常: " + e);
            return ApiResponse.create(-3, "网络异常");
        } finally {
            IoUtil.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
        Logger.debug(TAG, "send", service + " -> " + reply);
        // parse never returns null, so dispatch always gets a response; an unparsable body arrives
        // as code -5.
        ApiResponse r = ApiResponse.parse(reply);
        dispatch(service, r);
        return r;
    }

    private static void dispatch(String service, ApiResponse r) {
        ResponseListener listener = ApiResponse.listener;
        if (listener != null) {
            listener.onResponse(service, r);
        }
        UpdateFreqCallback freq = ApiResponse.updateFreqListener;
        if (r.updateFreq > 0 && freq != null) {
            freq.onUpdateFreq(r.updateFreq);
        }
        // Runs only when checking is on, a lib listener exists and state equals one of the two
        // codes; posting to globalHandler moves the login callback off the worker thread.
        if (GlobalVars.isNeedToCheckLoginStateInvalid && GlobalVars.libListener != null
                && (ResultCodes.KEY_USER_NOT_LOGIN.equals(r.state) || ResultCodes.KEY_INVALID_LOGIN.equals(r.state))) {
            Logger.debug(TAG, "send", service + " 登录态失效");
            GlobalVars.globalHandler.post(new Runnable() {
                public void run() {
                    GlobalVars.libListener.callback(0, LibCallBackType.ENTER_SDKUI_LOGIN);
                }
            });
        }
    }
}
