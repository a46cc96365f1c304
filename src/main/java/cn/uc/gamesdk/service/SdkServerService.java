/*
 * Handles the bridge action callSdkServer. It validates the action and the service name, checks
 * the service against the allowed list, sends args.data through ApiClient, and returns the
 * response data wrapped under "data" as an OK result. Failures at each step come back as ERROR
 * results carrying a message. Only a JSONException from building the reply is thrown.
 */
package cn.uc.gamesdk.service;

import cn.uc.gamesdk.bridge.api.ServiceResult;
import cn.uc.gamesdk.core.config.SdkServiceConfigParser;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * callSdkServer 服务：args.service 为服务器服务名，args.data 为请求数据；
 * 配置了可调用服务列表时只放行列表中的服务
 */
public class SdkServerService {
    private static final String TAG = "SdkServerService";
    private static final String ACTION_CALL_SDK_SERVER = "callSdkServer";

    public ServiceResult execute(String action, JSONObject args, String callbackId) throws JSONException {
        if (!ACTION_CALL_SDK_SERVER.equals(action)) {
            return new ServiceResult(ServiceResult.Status.ERROR, "未知操作:" + action);
        }
        // The default is "", so a missing or empty service stops here, before any network call.
        String service = args.optString("service", "");
        if (service.length() == 0) {
            return new ServiceResult(ServiceResult.Status.ERROR, "没有指定服务");
        }
        if (!isAllowed(service)) {
            Logger.warn(TAG, "execute", "不允许调用的服务:" + service);
            return new ServiceResult(ServiceResult.Status.ERROR, "不允许调用的服务:" + service);
        }
        // optJSONObject returns null when data is absent or not an object, and that null is passed
        // on to ApiClient as is.
        ApiResponse response = ApiClient.send(service, args.optJSONObject("data"));
        if (!response.isSuccess()) {
            return new ServiceResult(ServiceResult.Status.ERROR, response.getMessage());
        }
        JSONObject reply = new JSONObject();
        reply.put("data", response.getDataJson());
        return new ServiceResult(ServiceResult.Status.OK, reply.toString());
    }

    private static boolean isAllowed(String service) {
        // The list is read again on every call. An absent or empty list lets every service
        // through, while a non-empty one allows only exact, case-sensitive matches.
        JSONArray allowed = new SdkServiceConfigParser().getServiceConfig();
        if (allowed == null || allowed.length() == 0) {
            return true;
        }
        for (int i = 0; i < allowed.length(); i++) {
            if (service.equals(allowed.optString(i))) {
                return true;
            }
        }
        return false;
    }
}
