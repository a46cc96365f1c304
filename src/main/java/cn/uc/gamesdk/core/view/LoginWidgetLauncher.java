/*
 * Builds the Bundle that describes an SDK screen and wraps it with ControllerRouter.intentBundle;
 * the screen is either an H5 page looked up by business name or a login widget chosen by number.
 * If the router reports something open, the bundle is routed, which posts it to the current shell
 * or holds it while the screen is covered. Otherwise the shell's listener is called with code 0 to
 * start the SDK Activity.
 */
package cn.uc.gamesdk.core.view;

import android.os.Bundle;

import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.core.config.H5ResourceManager;
import cn.uc.gamesdk.core.notice.ControllerRouter;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.text.StringUtil;

/**
 * 打开SDK界面：登录框(login_view_type)及H5页面(url)，都在壳的SDK Activity中显示
 */
public class LoginWidgetLauncher {

	private static final String TAG = "LoginWidgetLauncher";
	private static final String FROM_CORE = "core";

	/** 标准页面：login、game_not_open、alpha_code */
	public static void launch(String page) {
		// Here page is passed as the business name, with no page fragment and no params, and from
		// is set to "core".
		launch(page, "", "", FROM_CORE);
	}

	public static void launch(String business, String page, String params) {
		launch(business, page, params, "");
	}

	public static void launchPage(String business, String page, String params) {
		launch(business, page, params, "");
	}

	/** 业务页面：业务地址 + ?params + #!page */
	public static void launch(String business, String page, String params, String from) {
		// For example, page address A with params "a=1" and page "home" becomes A?a=1#!home; empty
		// parts are left out.
		String url = H5ResourceManager.getPageUrl(business);
		if (StringUtil.isEmpty(url)) {
			Logger.warn(TAG, "launch", "页面不存在: " + business);
			return;
		}
		if (StringUtil.isNotEmpty(params)) {
			url += "?" + params;
		}
		if (StringUtil.isNotEmpty(page)) {
			url += "#!" + page;
		}
		Bundle data = new Bundle();
		// An empty or null from falls back to "core".
		data.putString("from", StringUtil.isNotEmpty(from) ? from : FROM_CORE);
		data.putInt("activity_work_type", 1);
		data.putString("url", url);
		data.putString("business", business);
		data.putString("page", page == null ? "" : page);
		data.putString("params", params == null ? "" : params);
		deliver(data);
	}

	/** 登录框：1/2 短信，3 ticket，4/5 注册，6 帐号登录，7 修改密码，8 初始化帐号 */
	public static void launchWidget(int viewType) {
		Bundle data = new Bundle();
		data.putString("from", FROM_CORE);
		data.putInt("activity_work_type", 5);
		data.putInt("login_view_type", viewType);
		deliver(data);
	}

	private static void deliver(Bundle data) {
		Bundle bundle = ControllerRouter.intentBundle(data);
		Logger.debug(TAG, "deliver", "打开界面: " + data);
		ControllerRouter router = ControllerRouter.getInstance();
		if (router.isOpen()) {
			router.route(bundle);
		} else {
			CoreDispatcher.getInstance().getSdkCallbackListener().callback(0, bundle);
		}
	}
}
