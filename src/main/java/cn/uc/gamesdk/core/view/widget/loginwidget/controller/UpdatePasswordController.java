/*
 * Shows the update-password view, which LoginWidgetManager maps to view type 7, and handles its
 * confirm and close buttons. createWidget builds the layout from initConfig. initConfig uses a
 * JSON config cached in a static field, or falls back to built-in defaults, and fills in how many
 * random-password logins remain. Confirm validates the new password and sends it with
 * GlobalVars.randomPassword as the old one. A successful change, or closing while random passwords
 * remain, calls the static resultListener and clears every login widget, so setResultListener must
 * be called first, since the listener is used without a null check.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.controller;

import android.app.Activity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;

import cn.uc.gamesdk.core.login.RandomPasswordQuota;
import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.config.Directions;
import cn.uc.gamesdk.core.view.widget.control.AbsLoginWidgetCtrl;
import cn.uc.gamesdk.core.view.widget.controls.BaseWidget;
import cn.uc.gamesdk.core.view.widget.loginwidget.LoginWidgetManager;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.UpdatePasswordLayoutConfig;
import cn.uc.gamesdk.core.view.widget.loginwidget.layout.UpdatePasswordLayout;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.LoginVo;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.log.StatReporter;
import cn.uc.gamesdk.lib.setting.LoginSettings;
import cn.uc.gamesdk.lib.support.ToastUtil;
import cn.uc.gamesdk.lib.text.StringUtil;

import org.json.JSONObject;

/**
 * 修改密码
 * 
 */
public class UpdatePasswordController extends AbsLoginWidgetCtrl {

	
	private static final String CONFIG_FILE = "conf/widgetconf/updatePassword.json";// 配置文件名
	
	private static final String TAG = "UpdatePasswordLayoutCtrl";

	// 标志是否所有随机密码均已用完
	private static boolean randomPasswordExhausted = false;

	// 更新的回调方法
	private static LoginWidgetCallback resultListener;

	/**
	 * 默认构造方法
	 * 
	 * @param activity
	 */
	public UpdatePasswordController(Activity activity,
			UniversalCallback<Activity> removeCallback) {
		super(activity, removeCallback);
	}

	public static void setResultListener(LoginWidgetCallback listener) {
		resultListener = listener;
	}

	/**
	 * 修改用户密码
	 * 
	 * @param originPsw
	 * @param newPsw
	 */
	private void changePassword(String originPsw, String newPsw) {
		// STATE_SHOWN and STATE_HIDDEN bracket the request, sent before it starts and again in both
		// result paths.
		handler.sendEmptyMessage(STATE_SHOWN);
		LoginWidgetRequests.changePassword(originPsw, newPsw,
				new LoginWidgetCallback() {

					@Override
					public void onSuccess(ApiResponse response, LoginVo vo) {
						// On success the listener is notified, this view hidden and every login view
						// cleared; on failure the view stays, to try again or close.
						handler.sendEmptyMessage(STATE_HIDDEN);
						// The default text shows only for a null response; LoginWidgetRequests
						// reports success only with a non-null response, so in practice the server
						// message appears.
						String message = "修改密码成功!";
						if (null != response) {
							message = response.getMessage();
						}
						ToastUtil.show(message);
						resultListener.onSuccess(null, null);
						// Hides this view before clearAll dismisses every registered controller.
						hideCurrent();
						// 关闭所有的界面
						LoginWidgetManager.clearAll();
					}

					@Override
					public void onFailure(ApiResponse response, LoginVo vo) {
						handler.sendEmptyMessage(STATE_HIDDEN);
						ToastUtil.show("坑爹啊，修改密码可能没成功");
					}

				});

	}

	/**
	 * 随机密码是否用完
	 * 
	 * @param exhausted
	 */
	public static void setRandomPasswordExhausted(boolean exhausted) {
		randomPasswordExhausted = exhausted;
	}

	/**
	 * 密码是否合法
	 * 
	 * @param pwd
	 * @return
	 */
	private boolean isValidPassword(String pwd) {
		// Empty input fails before the regex. The pattern is anchored, so find() must match the
		// whole string: 6 to 20 letters, digits or underscores. Example: "abc12" has 5 characters
		// and fails, "abc_123" passes, and "abc 1234" fails on the space.
		if (StringUtil.isEmpty(pwd))
			return false;
		String regEx = "^[a-zA-Z0-9_]{6,20}$";
		return java.util.regex.Pattern.compile(regEx).matcher(pwd).find();
	}

	@Override
	protected boolean handleKeyDown(int keyCode, KeyEvent event) {
		// This view consumes no keys itself.
		return false;
	}

	/**
	 * 确定按钮点击事件
	 */
	private View.OnClickListener okClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			StatReporter.report("LW_CHANGERPASSWORD_B");
			// Clicks are ignored unless the current widget is the update-password layout.
			if (currentWidget instanceof UpdatePasswordLayout) {
				final String newPsw = ((UpdatePasswordLayout) currentWidget)
						.getInputText();
				// The old password is the random password kept in GlobalVars, not one the user
				// types.
				final String originPsw = GlobalVars.randomPassword;
				if (isValidPassword(newPsw)) {
					// 确认修改密码
					new Thread(new Runnable() {

						@Override
						public void run() {
							// changePassword posts to handler and starts its own request thread,
							// so this thread only launches it.
							changePassword(originPsw, newPsw);
						}
					}).start();
				} else {
					// 格式有误，给出提示
					ToastUtil.show("密码要求6~20位字母和数字");
				}
			}
		}
	};

	/**
	 * 关闭按钮事件
	 */
	private View.OnClickListener closeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onCloseClick();
		}
	};

	/**
	 * 关闭该界面
	 */
	private void onCloseClick() {
		// When the random passwords are used up the view cannot be closed. Otherwise closing
		// counts as success: the view hides, resultListener is notified and every login widget is
		// cleared.
		if (randomPasswordExhausted) {
			ToastUtil.show("随机密码登录次数已用完，为了您账号的安全，请设置密码。");
			return;
		}
		hideCurrent();
		resultListener.onSuccess(null, null);
		// 关闭所有的界面
		LoginWidgetManager.clearAll();
	}

	@Override
	protected BaseConfig getConfig() {
		// Builds a fresh config on every call rather than reusing the one made in createWidget.
		return initConfig();
	}

	@Override
	protected BaseWidget createWidget(int mode) {
		UpdatePasswordLayoutConfig config = initConfig();
		UpdatePasswordLayout layout = new UpdatePasswordLayout(activity, mode,
				config);
		layout.setConfirmClickListener(okClickListener);
		layout.setClosedClickListener(closeClickListener);
		return layout;
	}

	private static JSONObject cachedConfig = null;// 缓存用的

	/**
	 * Only the JSON is cached, and only once it has loaded; a null read is retried on the next
	 * call. A new config object is built each time, so the remaining-login count in the tip is
	 * always recomputed.
	 */
	protected UpdatePasswordLayoutConfig initConfig() {
		if (cachedConfig == null) {
			cachedConfig = readConfigJson(CONFIG_FILE);
		}
		UpdatePasswordLayoutConfig config = null;
		UpdatePasswordLayoutConfig parsedConfig = null;
		if (cachedConfig != null) {
			config = new UpdatePasswordLayoutConfig();
			parsedConfig = (UpdatePasswordLayoutConfig) config.parseJson(
					cachedConfig, config);
		}
		// 如果从配置文件中获取到了正确的配置
		if (cachedConfig != null && parsedConfig != null) {
			// 显示随机密码剩余的登录次数
			int timesLeft = RandomPasswordQuota.getMaxLoginTimes()
					- LoginSettings.getRandomLoginTimes();
			// The file's tip text must hold a format specifier for the count. Example: a maximum
			// of 5 with 3 logins used gives 2; with 7 used, the negative result is clamped to 0.
			config.tipsConfig.text = String.format(config.tipsConfig.text,
					timesLeft <= 0 ? 0 : timesLeft);
			Logger.log(TAG, "initConfig", "使用配置文件数据:"+CONFIG_FILE);
		}
		// 配置文件中没有获取到正确的配置，则使用默认配置
		else {
			// Built-in layout, used when the file is missing or parseJson returns null.
			config = new UpdatePasswordLayoutConfig(-1,
					-1, 460, 365, "", "bg.9.png");
			// LOGO
			config.logoImageViewConfig.bgNormalPath = "logo.png";
			config.logoImageViewConfig.height = 45;
			config.logoImageViewConfig.width = 80;
			config.logoImageViewConfig.leftMargin = 24;
			config.logoImageViewConfig.topMargin = 24;
			config.logoImageViewConfig.src = "logo.png";

			// 标题
			config.titleConfig.height = 45;
			config.titleConfig.width = 100;
			config.titleConfig.leftMargin = 115;
			config.titleConfig.topMargin = 33;
			config.titleConfig.textColor = "#ffffff";
			config.titleConfig.textSize = 24;
			config.titleConfig.text = "<font color='#a0a0a0'>|</font> 修改密码";

			// 输入框
			config.editTextConfig.labelTextViewConfig.visibile = false;
			config.editTextConfig.rightLabelTextViewConfig.visibile = false;
			config.editTextConfig.height = 55;
			config.editTextConfig.width = 410;
			config.editTextConfig.topMargin = 94;
			config.editTextConfig.bgColor = "#ffffff";
			config.editTextConfig.bgNormalPath = "input_bg.9.png";
			config.editTextConfig.bgFocusPath = "input_bg.9.png";
			config.editTextConfig.inputEditTextConfig.height = 51;
			config.editTextConfig.inputEditTextConfig.width = 371;
			config.editTextConfig.inputEditTextConfig.textColor = "#000000";
			config.editTextConfig.inputEditTextConfig.textSize = 24;
			config.editTextConfig.inputEditTextConfig.leftMargin = 5;
			config.editTextConfig.inputEditTextConfig.bgColor = "#66ffffff";
			config.editTextConfig.inputEditTextConfig.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
			config.editTextConfig.inputEditTextConfig.hint = "请输入 6~20 位新密码";
			// 密码输入框右边按钮
			config.editTextConfig.rightButtonConfig.textColor = "#000000";
			// 随机密码剩余的登录次数
			int timesLeft = RandomPasswordQuota.getMaxLoginTimes()
					- LoginSettings.getRandomLoginTimes();
			config.tipsConfig.text = String
					.format("您使用的是随机密码<font color='#FF0000'>（还可以使用 %s 次）</font>，为了您账号的安全，请及时修改。",
							timesLeft <= 0 ? 0 : timesLeft);
			config.tipsConfig.height = 60;
			config.tipsConfig.width = 386;
			config.tipsConfig.leftMargin = 24;
			config.tipsConfig.topMargin = 158;
			config.tipsConfig.textColor = "#a0a0a0";
			config.tipsConfig.textSize = 18;

			// 确定按钮
			config.buttonConfig.width = 410;
			config.buttonConfig.height = 55;
			config.buttonConfig.bgNormalPath = "btn_orange.9.png";
			config.buttonConfig.bgFocusPath = "btn_orange_press.9.png";
			config.buttonConfig.topMargin = 200;
			config.buttonConfig.textColor = "#ffffffff";
			config.buttonConfig.textSize = 24;
			config.buttonConfig.text = "确定";
			config.buttonConfig.topMargin = 215;
			// 关闭按钮
			config.closedConfig.bottomMargin = 5;
			config.closedConfig.text = "关闭";
			config.closedConfig.height = 40;
			config.closedConfig.width = 100;
			config.closedConfig.rightMargin = 12;
			config.closedConfig.textColor = "#a0a0a0";
			config.closedConfig.textPressColor = "#ffffff";
			config.closedConfig.textSize = 18;
			config.closedConfig.bgNormalPath = "loginup_bg.9.png";
			config.closedConfig.bgFocusPath = "loginup_bg.9.png";
			config.closedConfig.icon = "loginup_icon_arrow.png";
			config.closedConfig.iconDirection = Directions.INVISIBLE;
			Logger.log(TAG, "initConfig", "使用默认配置");
		}
		// Applied to both the parsed and the default config before returning.
		config.resolutionAdapt();
		return config;
	}

	public void clearInput() {
		// Mode 7 is the view type LoginWidgetManager maps to this controller; any other mode
		// leaves the input untouched.
		if (currentWidget instanceof UpdatePasswordLayout
				&& currentWidget.getMode() == 7) {
			((UpdatePasswordLayout) currentWidget).clearInput();
		}
	}

}
