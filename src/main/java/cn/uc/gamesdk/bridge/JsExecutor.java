/*
 * Executes native services that web pages request by name and returns their results as JSON. exec
 * either runs the service on the calling thread and returns the JSON, or starts a worker thread
 * and pushes the JSON to the page through the bridge's callback server. run resolves the service
 * name to a class in the service config, creates a fresh instance by reflection and calls its
 * execute(action, args, callbackId). Every failure is turned into an ERROR result instead of an
 * exception.
 */
package cn.uc.gamesdk.bridge;

import cn.uc.gamesdk.bridge.api.ServiceResult;
import cn.uc.gamesdk.core.config.ServiceConfigParser;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.model.config.entity.ServiceConfig;
import cn.uc.gamesdk.service.SdkServerService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the services that pages call through prompt("args", "gap:[service,action,callbackId,async]").
 */
public class JsExecutor {
	private static final String TAG = "JsExecutor";
	private static final String CALL_SDK_SERVER = "callSdkServer";

	private final WebBridge bridge;
	private final ServiceConfigParser configParser = new ServiceConfigParser();

	public JsExecutor(WebBridge bridge) {
		this.bridge = bridge;
	}

	/**
	 * A sync call returns the result JSON {"status","message"}; an async call returns "" and queues
	 * bridge.callbackFromNative(callbackId, result) for the page's gap_poll.
	 */
	public String exec(final String service, final String action, final String callbackId,
			final String jsonArgs, boolean async) {
		Logger.debug(TAG, "exec", "service=" + service + ", action=" + action + ", async=" + async);
		if (!async) {
			return toJson(run(service, action, callbackId, jsonArgs));
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = toJson(JsExecutor.this.run(service, action, callbackId, jsonArgs));
				// callbackId is quoted as a JavaScript string literal, and the result is spliced
				// in as an object literal, e.g.
				// bridge.callbackFromNative("cb1",{"status":0,"message":"ok"});
				bridge.callbackServer.sendJavascript("bridge.callbackFromNative("
						+ JSONObject.quote(callbackId) + "," + result + ");");
			}
		}).start();
		// An async call returns "" at once, before the worker has run, so the page must wait for
		// the callback instead of reading this return value.
		return "";
	}

	private ServiceResult run(String service, String action, String callbackId, String jsonArgs) {
		ServiceConfig config = configParser.getServiceConfig();
		// With no config loaded, every service is unknown except "callSdkServer", which always
		// falls back to SdkServerService.
		String className = config == null ? null : config.getServiceClass(service);
		if (className == null && CALL_SDK_SERVER.equals(service)) {
			className = SdkServerService.class.getName();
		}
		if (className == null) {
			Logger.warn(TAG, "run", "未知服务: " + service);
			return new ServiceResult(ServiceResult.Status.ERROR, "未知服务: " + service);
		}
		try {
			// Null or empty arguments become an empty object; text that is not a JSON object
			// throws JSONException, which is caught below.
			JSONObject args = jsonArgs == null || jsonArgs.length() == 0 ? new JSONObject() : new JSONObject(jsonArgs);
			// A new instance is made on every call, so the class needs an accessible no-arg
			// constructor and a public execute(String, JSONObject, String) that returns a
			// ServiceResult.
			Object target = Class.forName(className).newInstance();
			Method execute = target.getClass().getMethod("execute", String.class, JSONObject.class, String.class);
			return (ServiceResult) execute.invoke(target, action, args, callbackId);
		} catch (JSONException e) {
			return new ServiceResult(ServiceResult.Status.ERROR, "参数不是JSON对象: " + jsonArgs);
		} catch (InvocationTargetException e) {
			Logger.error(TAG, "run", "服务执行失败: " + service, e.getCause());
			return new ServiceResult(ServiceResult.Status.ERROR, String.valueOf(e.getCause()));
		} catch (Exception e) {
			Logger.error(TAG, "run", "服务不可用: " + service + " -> " + className, e);
			return new ServiceResult(ServiceResult.Status.ERROR, "服务不可用: " + service);
		}
	}

	private static String toJson(ServiceResult result) {
		JSONObject json = new JSONObject();
		try {
			// A null result is reported as ERROR's ordinal with an empty message; for example,
			// ServiceResult(OK, "done") becomes {"status":0,"message":"done"}.
			json.put("status", result == null ? ServiceResult.Status.ERROR.ordinal() : result.getStatus());
			json.put("message", result == null ? "" : result.getMessage());
		} catch (JSONException e) {
			Logger.error(TAG, "toJson", "结果转换失败", e);
		}
		return json.toString();
	}
}
