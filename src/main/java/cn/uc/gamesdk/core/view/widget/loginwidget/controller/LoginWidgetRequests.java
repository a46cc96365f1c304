/*
 * Runs the register, login and change-password requests of the login widget, each on a new
 * background thread. Every method first checks network availability, then calls the matching API
 * and reports a statistics event. Each call ends in exactly one onSuccess or onFailure, run on
 * that worker thread rather than the caller's.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.controller;

import cn.uc.gamesdk.core.control.RegisterApi;
import cn.uc.gamesdk.core.control.UcidHistorySync;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.LoginVo;
import cn.uc.gamesdk.lib.log.StatReporter;
import cn.uc.gamesdk.lib.support.request.RegisterRequest;
import cn.uc.gamesdk.lib.text.net.NetworkUtil;

/**
 * 登录框相关请求操作
 */
public class LoginWidgetRequests {

	public final static String REQUEST_TAG = "WidgetRequestCtrl";

	/**
	 * 注册事件
	 * 
	 * @param request
	 * @param callback
	 */
	public static void register(final RegisterRequest request, final LoginWidgetCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				if (NetworkUtil.isNetworkAvailable(GlobalVars.context)) {
					ApiResponse resp = RegisterApi.register(
							1, request);
					// A null response counts as failure and reaches onFailure as null; success
					// needs both a response and isSuccess().
					if (resp != null && resp.isSuccess()) {
						StatReporter.report("LW_REGISTER_SUCC");
						callback.onSuccess(resp, null);
					} else {
						StatReporter.report("LW_REGISTER_FAIL");
						//设置上一次的校验码
						LoginVo vo = new LoginVo();
						// The failure vo carries only this request's captcha; the no-network
						// branch below passes no vo at all.
						vo.setCaptcha(request.getCaptcha());
						callback.onFailure(resp, vo);
					}
				} else {
					// Without network no request is sent, and a locally built response with code
					// -3 is handed to onFailure instead.
					callback.onFailure(ApiResponse.create(-3,
							"没有网络！"), null);
					StatReporter.report("LW_REGISTER_FAIL");
				}
			}
		}).start();
	}

	/**
	 * 登录请求
	 * 
	 * @param loginVo
	 * @param callback
	 */
	public static void login(final LoginVo loginVo,
			final LoginWidgetCallback callback) {
		// Set on the calling thread before the request starts, and not reset here whatever the
		// outcome.
		GlobalVars.isLoginInteractionMode = true;
		new Thread(new Runnable() {
			public void run() {
				if (NetworkUtil.isNetworkAvailable(GlobalVars.context)) {
					ApiResponse response = UcidHistorySync.login(loginVo);
					if (response != null && response.isSuccess()) {
						StatReporter.report("LW_LOGIN_SUCC");
						callback.onSuccess(response, loginVo);
					} else {
						callback.onFailure(response, loginVo);
						StatReporter.report("LW_LOGIN_FAIL");
					}
				} else {
					StatReporter.report("LW_LOGIN_FAIL_NONETWORK");
					callback.onFailure(ApiResponse.create(-3,
							"没有网络！"), loginVo);
				}
			}
		}).start();

	}

	/**
	 * 修改密码
	 * 
	 * @param originPsw
	 * @param newPsw
	 * @param callback
	 */
	public static void changePassword(final String originPsw,
			final String newPsw, final LoginWidgetCallback callback) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (NetworkUtil.isNetworkAvailable(GlobalVars.context)) {
					// The old password is whatever the caller passes; UpdatePasswordController
					// passes the stored random password.
					ApiResponse response = UcidHistorySync.changePassword(
							1, originPsw, newPsw);
					if (response != null && response.isSuccess()) {
						callback.onSuccess(response, null);
						StatReporter
								.report("LW_CHANGEPASSWORD_SUCC");
					} else {
						callback.onFailure(response, null);
						StatReporter
								.report("LW_CHANGEPASSWORD_FAIL");
					}
				} else {
					callback.onFailure(ApiResponse.create(-3, "没有网络！"), null);
					StatReporter.report("LW_CHANGEPASSWORD_FAIL");
				}
			}
		}).start();
	}

}
