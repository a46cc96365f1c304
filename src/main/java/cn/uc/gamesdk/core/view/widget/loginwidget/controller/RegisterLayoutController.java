/*
 * Runs the registration form in two display modes: mode 4 takes an account and password, and mode
 * 5 shows the registered pair read-only with a button to log in. A valid mode 4 submit sends a
 * RegisterRequest through LoginWidgetRequests. Success stores the pair in this instance, hides the
 * form and reshows it as mode 5. Failure keeps any captcha the server asks for and sends it on the
 * next try. Leaving for login opens widget 6, filled with the new pair only when coming from mode
 * 5. Config JSON is cached per mode in a static array.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.controller;

import android.app.Activity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;

import cn.uc.gamesdk.core.view.LoginWidgetLauncher;
import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.control.AbsLoginWidgetCtrl;
import cn.uc.gamesdk.core.view.widget.controls.BaseWidget;
import cn.uc.gamesdk.core.view.widget.loginwidget.LoginWidgetManager;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.RegisterLayoutConfig;
import cn.uc.gamesdk.core.view.widget.loginwidget.layout.RegisterLayout;
import cn.uc.gamesdk.lib.global.LoginVo;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.support.ToastUtil;
import cn.uc.gamesdk.lib.support.request.RegisterRequest;

import org.json.JSONObject;

/**
 * 注册：4 输入帐号和密码注册，5 注册成功显示帐号和密码，确定后到帐号登录界面（6）用新帐号登录
 */
public class RegisterLayoutController extends AbsLoginWidgetCtrl {

	/**
	 * Formatted with the mode, e.g. mode 5 reads conf/widgetconf/register5.json.
	 */
	private static final String CONFIG_FILE = "conf/widgetconf/register%d.json";// 每种显示方式一个配置文件

	private static final String TAG = "RegisterLayoutController";

	/**
	 * Indexed by mode, so only modes 0 to 5 can be loaded; an entry stays null, and is read again,
	 * while its file can't be read.
	 */
	private static final JSONObject[] cachedConfigs = new JSONObject[6];

	// 上次注册失败时服务器要求的校验码
	private String captcha = "";

	// 注册成功的帐号和密码
	private String account = "";
	/**
	 * Both stay empty until a registration succeeds; mode 5 and the go-to-login action read them
	 * from this instance.
	 */
	private String password = "";

	public RegisterLayoutController(Activity activity, UniversalCallback<Activity> removeCallback) {
		super(activity, removeCallback);
	}

	@Override
	protected BaseConfig getConfig() {
		return currentWidget == null ? null : currentWidget.createConfig();
	}

	@Override
	protected boolean handleKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		LoginWidgetManager.clearAll();
		cancelLogin();
		return true;
	}

	@Override
	protected BaseWidget createWidget(int mode) {
		RegisterLayout layout = new RegisterLayout(activity, mode, loadConfig(mode));
		layout.setKeyListener(LoginLayoutController.keyCallback(this));
		// In mode 5 the confirm button leads to login instead of registering again.
		layout.setConfirmClickListener(mode == 5 ? toLoginClickListener : registerClickListener);
		layout.setRegisterClickListener(toLoginClickListener);
		layout.setLicenseClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginWidgetLauncher.launch("license");
			}
		});
		if (mode == 5) {
			// Only mode 5 fills the inputs, using the pair saved by the last successful
			// registration.
			layout.setInputTexts(account, password);
		}
		return layout;
	}

	private View.OnClickListener registerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!(currentWidget instanceof RegisterLayout)) {
				return;
			}
			RegisterLayout layout = (RegisterLayout) currentWidget;
			// The account is trimmed and the password is not, so a password containing a space
			// fails the pattern below.
			final String name = layout.getInputOne().getEditText().getText().toString().trim();
			final String pwd = layout.getInputTwo().getEditText().getText().toString();
			// E.g. "user_01" passes and "abc" fails for being under 4 characters.
			if (!name.matches("^[a-zA-Z0-9_]{4,16}$")) {
				ToastUtil.show("帐号要求4~16位字母、数字或下划线");
				return;
			}
			// The pattern also accepts underscores, and the length must be 6 to 20.
			if (!pwd.matches("^[a-zA-Z0-9_]{6,20}$")) {
				ToastUtil.show("密码要求6~20位字母和数字");
				return;
			}
			RegisterRequest request = new RegisterRequest();
			request.setAccount(name);
			request.setPassword(pwd);
			// Empty on the first try; after a failure it holds the captcha the server returned.
			request.setCaptcha(captcha);
			handler.sendEmptyMessage(STATE_SHOWN);
			LoginWidgetRequests.register(request, new LoginWidgetCallback() {

				@Override
				public void onSuccess(ApiResponse response, LoginVo vo) {
					handler.sendEmptyMessage(STATE_HIDDEN);
					// The server's account name wins; the typed name is used when the response
					// lacks it.
					account = response.getDataJson().optString("account", name);
					password = pwd;
					// account and password are set before the posted show(), since createWidget in
					// mode 5 reads them to fill the inputs.
					hideCurrent();
					handler.post(new Runnable() {

						@Override
						public void run() {
							setShowType(5);
							show();
						}
					});
				}

				@Override
				public void onFailure(ApiResponse response, LoginVo vo) {
					handler.sendEmptyMessage(STATE_HIDDEN);
					// The captcha is replaced only when a LoginVo comes back; otherwise the
					// previous one is kept.
					if (vo != null) {
						captcha = vo.getCaptcha();
					}
					ToastUtil.show(response != null ? response.getMessage() : "注册失败，请稍后再试");
				}
			});
		}
	};

	/**
	 * 关闭注册界面，到帐号登录界面；注册成功时填好新帐号和密码
	 */
	private View.OnClickListener toLoginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Read before dismiss(), while the clicked widget is still current.
			boolean registered = currentWidget != null && currentWidget.getMode() == 5;
			// Widget 6 must be a ChangePasswordLayoutController or the cast throws; it gets blank
			// fields unless the click came from mode 5.
			dismiss();
			((ChangePasswordLayoutController) LoginWidgetManager.getWidget(6, activity)).showFilled(
					registered ? account : "", registered ? password : "");
		}
	};

	private RegisterLayoutConfig loadConfig(int mode) {
		String file = String.format(CONFIG_FILE, mode);
		if (cachedConfigs[mode] == null) {
			cachedConfigs[mode] = readConfigJson(file);
		}
		RegisterLayoutConfig config = new RegisterLayoutConfig(-1, -1, 460, 400, "", "bg.9.png");
		if (cachedConfigs[mode] != null && config.parseJson(cachedConfigs[mode], config) != null) {
			Logger.log(TAG, "initConfig", "使用配置文件数据:" + file);
		} else {
			// Any mode other than 5 gets the registration defaults.
			boolean success = mode == 5;
			LoginLayoutController.header(config.logoImageViewConfig, config.titleConfig, success ? "注册成功" : "注册帐号");
			// Registration mode uses hint text and no labels; mode 5 uses labels and no hints, and
			// shows the password as plain text.
			LoginLayoutController.input(config.inputWidgetOneConfig, success ? "帐号" : null,
					success ? "" : "4~16位字母、数字或下划线", 94, InputType.TYPE_CLASS_TEXT);
			LoginLayoutController.input(config.inputWidgetTwoConfig, success ? "密码" : null,
					success ? "" : "6~20位字母和数字", 0,
					success ? InputType.TYPE_CLASS_TEXT : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
			// Inputs are disabled in mode 5 so the shown pair can't be edited.
			config.inputWidgetOneConfig.inputEditTextConfig.enabled = !success;
			config.inputWidgetTwoConfig.inputEditTextConfig.enabled = !success;
			config.tipsConfig.visibile = success;
			LoginLayoutController.text(config.tipsConfig, "请牢记您的帐号和密码", 18, "#a0a0a0");
			config.tipsConfig.width = 410;
			config.tipsConfig.height = 40;
			config.tipsConfig.topMargin = 215;
			LoginLayoutController.button(config.buttonConfig, success ? "去登录" : "注册", 265);
			LoginLayoutController.footer(null, null, config.registerConfig, "返回登录");
			// The return-to-login link is hidden in mode 5, where the main button already goes to
			// login.
			config.registerConfig.visibile = !success;
			// 服务条款页面和短信注册默认不显示，由配置文件打开
			config.licenseConfig.visibile = false;
			config.sendSmsConfig.visibile = false;
			Logger.log(TAG, "initConfig", "使用默认配置");
		}
		// Applied on both paths after all sizes are set.
		config.resolutionAdapt();
		return config;
	}
}
