/*
 * Shows a form, after a login whose result carries a nonzero needInitLoginInfo flag, where the
 * user picks a login name and password for the account. A caller checks canShow, stores the result
 * with prepare and registers a listener with setCallback. These values live in static fields
 * shared by every instance, so prepare must run before createWidget or the form shows empty
 * values. createWidget builds the layout from a cached JSON file or built-in defaults and prefills
 * it. The submit button validates input, sends account.loginInfo.init on a worker thread, and on
 * success closes all login widgets and calls the listener on the handler's thread.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.controller;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.config.ThirdPartyInfo;
import cn.uc.gamesdk.core.view.widget.config.ThirdPartyLoginConfig;
import cn.uc.gamesdk.core.view.widget.control.AbsLoginWidgetCtrl;
import cn.uc.gamesdk.core.view.widget.controls.BaseWidget;
import cn.uc.gamesdk.core.view.widget.loginwidget.LoginWidgetManager;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.InitLoginInfoLayoutConfig;
import cn.uc.gamesdk.core.view.widget.loginwidget.layout.InitLoginInfoLayout;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.support.ToastUtil;
import cn.uc.gamesdk.lib.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 初始化登录信息（显示方式8）：QQ用户登录后设置UC帐号的登录名和密码
 */
public class LoginWidgetController extends AbsLoginWidgetCtrl {

	/**
	 * Read at most once successfully; the parsed JSON is then kept in cachedConfig for every later
	 * widget.
	 */
	private static final String CONFIG_FILE = "conf/widgetconf/initLoginInfo.json";

	private static final String TAG = "LoginWidgetController";

	// 密码强度指示图：空、弱、中、强
	private static final String[] STRENGTH_IMAGES = { "", "pwd_weak.png", "pwd_middle.png", "pwd_strong.png" };

	/**
	 * Stays null while the file can't be read, so loadConfig tries the read again on each call
	 * until it succeeds.
	 */
	private static JSONObject cachedConfig = null;

	// 需要初始化登录信息的登录结果数据
	private static JSONObject loginData = new JSONObject();

	/**
	 * Static, so the last setCallback call wins for all instances; it is only invoked after a
	 * successful submit and may be null.
	 */
	private static LoginWidgetCallback callback = null;

	public LoginWidgetController(Activity activity, UniversalCallback<Activity> removeCallback) {
		super(activity, removeCallback);
	}

	/** 登录结果要求初始化登录信息 */
	public static boolean canShow(ApiResponse response) {
		// A missing flag counts as 0, so only an explicit nonzero value shows the form; a null
		// response gives false.
		return response != null && response.getDataJson().optInt("needInitLoginInfo", 0) != 0;
	}

	/** 保存登录结果（ucid、帐号、建议的登录名）供界面显示 */
	public static void prepare(ApiResponse response) {
		// Replaces the shared data used by the next createWidget; a null response throws here
		// because getDataJson is called on it.
		loginData = response.getDataJson();
	}

	public static void setCallback(LoginWidgetCallback listener) {
		callback = listener;
	}

	@Override
	protected BaseConfig getConfig() {
		return currentWidget == null ? null : currentWidget.createConfig();
	}

	@Override
	protected boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled; any other key returns false as unhandled.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Back closes every login widget before cancelling the login.
		LoginWidgetManager.clearAll();
		cancelLogin();
		return true;
	}

	private static ThirdPartyInfo qqInfo() {
		ThirdPartyInfo info = ThirdPartyLoginConfig.getThirdPartyInfo(ThirdPartyInfo.SRC_QQ);
		// Falls back to an empty info object so callers can read its tips without a null check.
		return info != null ? info : new ThirdPartyInfo();
	}

	@Override
	protected BaseWidget createWidget(int mode) {
		InitLoginInfoLayoutConfig config = loadConfig();
		final InitLoginInfoLayout layout = new InitLoginInfoLayout(activity, mode, config);
		// ucid defaults to empty and the account name falls back to it, e.g. data with ucid "123"
		// and no account shows "123" as the user name.
		String ucid = loginData.optString("ucid", "");
		layout.setUcidText(ucid);
		// The user name is set only when the title hint row is visible in the loaded config.
		if (config.titleHintsConfig.visibile) {
			layout.setUserName(loginData.optString("account", ucid));
		}
		layout.setLoginNameText(loginData.optString("suggestName", ""), true);
		layout.setLoginNameHint(qqInfo().getLoginNameVerifyTips());
		layout.setPasswordHint(qqInfo().getPasswordVerifyTips());
		layout.addTextWatcher(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				layout.hideAlarm();
				// Typing clears any old validation message; strength returns 0 to 3, the index
				// into STRENGTH_IMAGES, so an emptied field gets index 0 and its empty image name.
				layout.setIndicatorImage(STRENGTH_IMAGES[strength(s.toString())]);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		layout.setLoginClickListener(submitClickListener);
		return layout;
	}

	/** 0 空，1 弱（不足6位或只有一类字符），2 中，3 强（数字、字母和其他字符都有） */
	private static int strength(String password) {
		// Traced: "" gives 0; "abc12" has 5 characters so 1; "aaaaaa" has one kind so 1; "abc123"
		// has digits and letters so 2; "abc12!" has all three kinds so 3.
		if (password.length() == 0) {
			return 0;
		}
		int kinds = (password.matches(".*\\d.*") ? 1 : 0) + (password.matches(".*[a-zA-Z].*") ? 1 : 0)
				+ (password.matches(".*[^a-zA-Z0-9].*") ? 1 : 0);
		return password.length() < 6 ? 1 : Math.max(1, kinds);
	}

	private View.OnClickListener submitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!(currentWidget instanceof InitLoginInfoLayout)) {
				return;
			}
			InitLoginInfoLayout layout = (InitLoginInfoLayout) currentWidget;
			// The login name is trimmed but the password is not, so spaces in a password count
			// toward its length.
			final String loginName = layout.getLoginName().trim();
			final String password = layout.getPassword();
			// 4 to 16 ASCII letters or digits; "ab_1" fails on the underscore. A configured tip is
			// shown when present, else the built-in message.
			if (!loginName.matches("^[a-zA-Z0-9]{4,16}$")) {
				String tips = qqInfo().getLoginNameVerifyTips();
				layout.showAlarm(StringUtil.isNotEmpty(tips) ? tips : "登录名要求4~16位字母、数字");
				return;
			}
			// Any characters are allowed; only a length of 6 to 20 is checked.
			if (password.length() < 6 || password.length() > 20) {
				String tips = qqInfo().getPasswordVerifyTips();
				layout.showAlarm(StringUtil.isNotEmpty(tips) ? tips : "密码要求6~20位字符");
				return;
			}
			layout.hideAlarm();
			// STATE_SHOWN is sent before the request starts and STATE_HIDDEN as soon as it
			// returns, on both success and failure.
			handler.sendEmptyMessage(STATE_SHOWN);
			// The blocking ApiClient.send runs off the UI thread, since Android does not allow
			// network I/O on the main thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Map<String, String> data = new HashMap<String, String>();
					data.put("loginName", loginName);
					data.put("password", password);
					// The request body is a JSON object with loginName and password.
					final ApiResponse response = ApiClient.send("account.loginInfo.init", new JSONObject(data));
					handler.sendEmptyMessage(STATE_HIDDEN);
					// On failure only the server message is shown; the form stays open and the
					// listener is not called.
					if (!response.isSuccess()) {
						ToastUtil.show(response.getMessage());
						return;
					}
					// Posted to the handler so closing the widgets and calling the listener happen
					// on its thread, not the worker; the listener gets the response and a null
					// LoginVo.
					handler.post(new Runnable() {

						@Override
						public void run() {
							LoginWidgetManager.clearAll();
							if (callback != null) {
								callback.onSuccess(response, null);
							}
						}
					});
				}
			}).start();
		}
	};

	private InitLoginInfoLayoutConfig loadConfig() {
		if (cachedConfig == null) {
			cachedConfig = readConfigJson(CONFIG_FILE);
		}
		// A new config is built on every call and then filled either from the cached JSON or from
		// the defaults below.
		InitLoginInfoLayoutConfig config = new InitLoginInfoLayoutConfig(-1, -1, 460, 430, "", "bg.9.png");
		// Defaults are used when there is no file data or parseJson returns null for it.
		if (cachedConfig != null && config.parseJson(cachedConfig, config) != null) {
			Logger.log(TAG, "initConfig", "使用配置文件数据:" + CONFIG_FILE);
		} else {
			LoginLayoutController.header(config.logoImageViewConfig, config.titleConfig, "完善帐号信息");
			LoginLayoutController.text(config.titleHintsConfig, "", 18, "#a0a0a0");
			config.titleHintsConfig.width = 410;
			config.titleHintsConfig.height = 36;
			config.titleHintsConfig.topMargin = 82;
			config.titleHintsConfig.leftPadding = 10;
			LoginLayoutController.input(config.ucidInputWidgetConfig, "UC号", "", 125, InputType.TYPE_CLASS_TEXT);
			LoginLayoutController.input(config.loginNameInputWidgetConf, "登录名", "", 0, InputType.TYPE_CLASS_TEXT);
			LoginLayoutController.input(config.passwordInputWidgetConf, "密码", "", 0,
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			config.ucidInputWidgetConfig.height = 50;
			config.loginNameInputWidgetConf.height = 50;
			config.passwordInputWidgetConf.height = 50;
			LoginLayoutController.text(config.alarmConfig, "", 18, "#ffffff");
			config.alarmConfig.width = 410;
			config.alarmConfig.height = 36;
			config.alarmConfig.topMargin = 295;
			// The default layout hides the tips row; validation messages go to the alarm row
			// instead.
			config.tipsConfig.visibile = false;
			LoginLayoutController.button(config.buttonConfig, "确定", 0);
			config.buttonConfig.bottomMargin = 24;
			Logger.log(TAG, "initConfig", "使用默认配置");
		}
		// Runs last on both paths, after every size and margin is set.
		config.resolutionAdapt();
		return config;
	}
}
