/*
 * Controls the phone login screens in three modes and holds static helpers shared by the login
 * controllers. createWidget builds a PhoneLoginLayout from loadConfig(mode) and wires clicks:
 * modes 1 and 3 validate the phone number and either log in with a stored ticket (mode 3 only) or
 * send an SMS code and switch to mode 2; mode 2 logs in with the code and can resend it.
 * requestLogin and finishLogin drive the login request and its end notifications, and the header,
 * input, button and footer helpers fill default configs in design units before resolutionAdapt.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.controller;

import android.app.Activity;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;

import cn.uc.gamesdk.core.control.UrlOpener;
import cn.uc.gamesdk.core.controller.InitNotifier;
import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.view.widget.config.ImageViewConfig;
import cn.uc.gamesdk.core.view.widget.config.InputWidgetConfig;
import cn.uc.gamesdk.core.view.widget.config.TextConfig;
import cn.uc.gamesdk.core.view.widget.config.ThirdPartyConfig;
import cn.uc.gamesdk.core.view.widget.config.ThirdPartyInfo;
import cn.uc.gamesdk.core.view.widget.config.ThirdPartyLoginConfig;
import cn.uc.gamesdk.core.view.widget.control.AbsLoginWidgetCtrl;
import cn.uc.gamesdk.core.view.widget.controls.BaseWidget;
import cn.uc.gamesdk.core.view.widget.loginwidget.LoginWidgetManager;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.PhoneLoginLayoutConfig;
import cn.uc.gamesdk.core.view.widget.loginwidget.layout.PhoneLoginLayout;
import cn.uc.gamesdk.lib.context.SdkContext;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.LoginVo;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.net.Prefs;
import cn.uc.gamesdk.lib.setting.LoginSettings;
import cn.uc.gamesdk.lib.support.ToastUtil;
import cn.uc.gamesdk.lib.text.StringUtil;

import java.util.Collections;

import org.json.JSONObject;

/**
 * 手机登录：1 输入手机号获取验证码，2 输入验证码登录，3 用保存的ticket登录（没有ticket时改发验证码）。
 * 也放着各登录框控制器共用的登录结束、按键和默认配置方法。
 */
public class LoginLayoutController extends AbsLoginWidgetCtrl {

	/**
	 * Filled with the mode, e.g. mode 2 gives conf/widgetconf/phoneLogin2.json.
	 */
	private static final String CONFIG_FILE = "conf/widgetconf/phoneLogin%d.json";// 每种显示方式一个配置文件

	private static final String TAG = "LoginLayoutController";

	/**
	 * JSON cache indexed directly by mode, so modes 1 to 3 use slots 1 to 3 and slot 0 stays
	 * unused; a failed read leaves the slot null and is tried again next time.
	 */
	private static final JSONObject[] cachedConfigs = new JSONObject[4];

	public LoginLayoutController(Activity activity, UniversalCallback<Activity> removeCallback) {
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
		PhoneLoginLayout layout = new PhoneLoginLayout(activity, mode, loadConfig(mode));
		layout.setKeyCallback(keyCallback(this));
		layout.setLoginClickListener(loginClickListener);
		layout.setRegisterClickListener(registerClickListener);
		// Only mode 2 gets a resend button; mode 3 prefills the account saved for the last login
		// type.
		if (mode == 2) {
			layout.setRightButtonClickListener(resendClickListener);
		} else if (mode == 3) {
			layout.setPrimaryInputText(LoginSettings.getAccountOf(LoginSettings.getLastAccountType()));
		}
		layout.requestNotice();
		return layout;
	}

	/**
	 * 1、3 校验手机号后登录或发送验证码；2 用手机号和验证码登录
	 */
	private View.OnClickListener loginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!(currentWidget instanceof PhoneLoginLayout)) {
				return;
			}
			PhoneLoginLayout layout = (PhoneLoginLayout) currentWidget;
			String mobile = layout.getInputText();
			// Exactly 11 digits: spaces, a leading plus or a 10-digit number such as "1380013800"
			// are rejected.
			if (mobile == null || !mobile.matches("\\d{11}")) {
				ToastUtil.show("请输入11位手机号码");
				return;
			}
			LoginVo vo = new LoginVo();
			vo.setAccount(mobile);
			// Mode 2 still validates the phone field first; the code is sent as the password with
			// account type 1.
			if (layout.getMode() == 2) {
				String code = layout.getEditTextValue();
				if (StringUtil.isEmpty(code)) {
					ToastUtil.show("请输入短信验证码");
					return;
				}
				vo.setAccountType(1);
				vo.setPassword(code);
				requestLogin(handler, vo);
				return;
			}
			// Only mode 3 looks up a ticket; with one it logs in as type 3, otherwise modes 1 and
			// 3 both fall back to sending a code and switching to mode 2.
			String ticket = layout.getMode() == 3 ? SdkContext.accountStore().getTicket(mobile) : null;
			if (StringUtil.isNotEmpty(ticket)) {
				vo.setAccountType(3);
				vo.setTicket(ticket);
				requestLogin(handler, vo);
			} else {
				sendSmsCode(mobile, true);
			}
		}
	};

	private View.OnClickListener resendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (currentWidget instanceof PhoneLoginLayout) {
				// Resend keeps the current screen; the number is not checked again here.
				sendSmsCode(((PhoneLoginLayout) currentWidget).getInputText(), false);
			}
		}
	};

	private View.OnClickListener registerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			hideCurrent();
			openScreen(activity, 4);
		}
	};

	/**
	 * 发送短信验证码，成功后（需要时先切换到输入验证码界面）开始倒计时
	 */
	private void sendSmsCode(final String mobile, final boolean toCodeScreen) {
		// Progress is shown before the thread starts and hidden once the request returns, success
		// or not.
		handler.sendEmptyMessage(STATE_SHOWN);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The request runs on its own thread; the body is a JSON object with a single
				// "mobile" key.
				ApiResponse response = ApiClient.send(Prefs.getString("ucid"), "account.sms.send",
						new JSONObject(Collections.singletonMap("mobile", mobile)));
				handler.sendEmptyMessage(STATE_HIDDEN);
				if (!response.isSuccess()) {
					ToastUtil.show(response.getMessage());
					return;
				}
				// Leaving mode 1 or 3 hides the current widget before the switch posted below.
				if (toCodeScreen) {
					hideCurrent();
				}
				// Screen switching and the countdown run on the handler; setShowType(2) makes
				// currentWidget the code screen, so the number and countdown apply there.
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (toCodeScreen) {
							setShowType(2);
						}
						// On a resend the screen is already mode 2, so only the number and
						// countdown are set again; the mode check keeps the countdown off other
						// screens.
						if (currentWidget instanceof PhoneLoginLayout && currentWidget.getMode() == 2) {
							((PhoneLoginLayout) currentWidget).setPhoneNumber(mobile);
							((PhoneLoginLayout) currentWidget).startCountdown();
						}
						if (toCodeScreen) {
							show();
						}
					}
				});
			}
		}).start();
	}

	private PhoneLoginLayoutConfig loadConfig(int mode) {
		String file = String.format(CONFIG_FILE, mode);
		// Read once per mode and kept for later widgets of that mode.
		if (cachedConfigs[mode] == null) {
			cachedConfigs[mode] = readConfigJson(file);
		}
		// Base canvas 460 by 390 with bg.9.png.
		PhoneLoginLayoutConfig config = new PhoneLoginLayoutConfig(-1, -1, 460, 390, "", "bg.9.png");
		if (cachedConfigs[mode] != null && config.parseJson(cachedConfigs[mode], config) != null) {
			Logger.log(TAG, "initConfig", "使用配置文件数据:" + file);
		} else {
			header(config.logoImageViewConfig, config.titleConfig, mode == 2 ? "输入验证码" : "手机登录");
			config.titleHintsConfig.visibile = false;
			// Mode 2 asks for a numeric code; modes 1 and 3 use a phone keyboard.
			input(config.inputWidgetConfig, null, mode == 2 ? "请输入短信验证码" : "请输入手机号码", 94, mode == 2 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_PHONE);
			if (mode == 2) {
				rightButton(config.inputWidgetConfig, "重新发送");
			}
			text(config.tipsConfig, mode == 2 ? "验证码已发送至 %s" : mode == 3 ? "使用上次登录的手机号登录" : "我们将向该手机号发送短信验证码",
					18, "#a0a0a0");
			config.tipsConfig.width = 410;
			config.tipsConfig.height = 40;
			config.tipsConfig.topMargin = 155;
			// The mode 1 button requests the code, modes 2 and 3 log in; the input sits at 94,
			// tips at 155, the button at 205 and third party at 275.
			button(config.buttonConfig, mode == 1 ? "获取验证码" : "登录", 205);
			config.thirdPartyConfig.topMargin = 275;
			footer(config.thirdPartyConfig, config.noticeConfig, config.registerConfig, "注册帐号");
			Logger.log(TAG, "initConfig", "使用默认配置");
		}
		// Icons and adaptation apply to file and default configs alike.
		thirdPartyIcons(config.thirdPartyConfig);
		config.resolutionAdapt();
		return config;
	}

	// ---- 登录框控制器共用 ----

	/** 输入框的返回键交给控制器的按键处理 */
	static KeyEvent.Callback keyCallback(final AbsLoginWidgetCtrl ctrl) {
		// Only onKeyDown is forwarded to the controller; the other callbacks return false, leaving
		// those events unhandled.
		return new KeyEvent.Callback() {

			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				return ctrl.dispatchKeyDown(keyCode, event);
			}

			@Override
			public boolean onKeyLongPress(int keyCode, KeyEvent event) {
				return false;
			}

			@Override
			public boolean onKeyUp(int keyCode, KeyEvent event) {
				return false;
			}

			@Override
			public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
				return false;
			}
		};
	}

	/** 打开其他控制器的登录框（主线程） */
	static void openScreen(Activity activity, int type) {
		// Gets the controller for the type, sets the same value as its show type and shows it;
		// type 4 is the screen the register links open.
		LoginWidgetManager.getWidget(type, activity).setShowType(type).show();
	}

	/** 登录请求：成功时结束登录，失败时提示服务器的消息并停留在当前界面 */
	static void requestLogin(final Handler handler, LoginVo vo) {
		// The caller's handler shows progress, and each callback hides it before anything else, so
		// it is hidden on either reply.
		handler.sendEmptyMessage(STATE_SHOWN);
		LoginWidgetRequests.login(vo, new LoginWidgetCallback() {

			@Override
			public void onSuccess(ApiResponse response, LoginVo loginVo) {
				handler.sendEmptyMessage(STATE_HIDDEN);
				finishLogin(response);
			}

			@Override
			public void onFailure(ApiResponse response, LoginVo loginVo) {
				handler.sendEmptyMessage(STATE_HIDDEN);
				// A null response on failure gets a fixed message; the screen stays so the user
				// can try again.
				ToastUtil.show(response != null ? response.getMessage() : "登录失败，请稍后再试");
			}
		});
	}

	/** 与LoginFacade登录成功相同：通知0，再通知-600，结束登录流程；然后关闭所有登录框 */
	static void finishLogin(ApiResponse response) {
		// Codes go out in this order: 0 with the server message, then -600, then finished;
		// response must not be null here.
		InitNotifier.notifyError(0, response.getMessage());
		InitNotifier.notifyError(-600, "登录退出");
		InitNotifier.notifyFinished();
		// 在主线程关闭，与登录框的移除回调不并发修改登录框表
		GlobalVars.globalHandler.post(new Runnable() {

			@Override
			public void run() {
				LoginWidgetManager.clearAll();
			}
		});
	}

	/** 第三方登录图标，点击打开授权页 */
	static void thirdPartyIcons(ThirdPartyConfig config) {
		// Icons are cleared first so rebuilding a config does not duplicate them; disabled entries
		// and entries without an icon file are skipped.
		config.clearIcons();
		for (final ThirdPartyInfo info : ThirdPartyLoginConfig.thirdParties.values()) {
			if (!info.isDisabled() && StringUtil.isNotEmpty(info.getIconFileName())) {
				config.addIcon(info.getIconFileName(), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each listener captures its own info and opens that source's auth URL.
						UrlOpener.open(info.getSource(), info.buildAuthUrl());
					}
				});
			}
		}
		// The bar is hidden when no icon was added, and is never turned on if the config already
		// hid it.
		config.visibile = config.visibile && !config.platformIcon.isEmpty();
	}

	static void text(TextConfig config, String text, int textSize, String textColor) {
		config.text = text;
		config.textSize = textSize;
		config.textColor = textColor;
	}

	static void header(ImageViewConfig logo, TextConfig title, String text) {
		logo.bgNormalPath = "logo.png";
		logo.width = 80;
		logo.height = 45;
		logo.leftMargin = 24;
		logo.topMargin = 24;
		text(title, "<font color='#a0a0a0'>|</font> " + text, 24, "#ffffff");
		title.leftMargin = 115;
		title.topMargin = 33;
	}

	/** 输入框：label为null时不显示标签；右侧按钮和标签默认不显示 */
	static void input(InputWidgetConfig config, String label, String hint, int topMargin, long inputType) {
		config.width = 410;
		config.height = 55;
		config.topMargin = topMargin;
		config.bgNormalPath = "input_bg.9.png";
		config.bgFocusPath = "input_bg.9.png";
		// A null label hides the label view; text still receives the null.
		config.labelTextViewConfig.visibile = label != null;
		text(config.labelTextViewConfig, label, 20, "#505050");
		config.labelTextViewConfig.width = 90;
		config.labelTextViewConfig.leftPadding = 10;
		// Right label and right button start hidden; rightButton turns the button on afterwards.
		config.rightLabelTextViewConfig.visibile = false;
		config.rightButtonConfig.visibile = false;
		text(config.inputEditTextConfig, "", 22, "#000000");
		// The edit text is 51 high inside the 55 high input.
		config.inputEditTextConfig.height = 51;
		config.inputEditTextConfig.hint = hint;
		config.inputEditTextConfig.hintTextColor = "#a0a0a0";
		config.inputEditTextConfig.inputType = inputType;
	}

	static void rightButton(InputWidgetConfig config, String text) {
		config.rightButtonConfig.visibile = true;
		text(config.rightButtonConfig, text, 18, "#505050");
		config.rightButtonConfig.width = 120;
		config.rightButtonConfig.height = 45;
		config.rightButtonConfig.rightMargin = 5;
		config.rightButtonConfig.bgNormalPath = "input_bg.9.png";
		config.rightButtonConfig.bgFocusPath = "input_bg.9.png";
	}

	static void button(ButtonConfig config, String text, int topMargin) {
		text(config, text, 24, "#ffffff");
		config.width = 410;
		config.height = 55;
		config.topMargin = topMargin;
		config.bgNormalPath = "btn_orange.9.png";
		config.bgFocusPath = "btn_orange_press.9.png";
	}

	/** 底部：第三方登录（宽高）、左下公告和右下链接，thirdParty或notice为null时跳过 */
	static void footer(ThirdPartyConfig thirdParty, TextConfig notice, TextConfig link, String linkText) {
		// A null thirdParty or notice is skipped; link is always written, so it must not be null.
		if (thirdParty != null) {
			thirdParty.width = 410;
			thirdParty.height = 50;
			thirdParty.iconWidth = 40;
			thirdParty.iconHeight = 40;
			thirdParty.iconMargin = 10;
			text(thirdParty.captionConfig, "其他方式登录：", 18, "#a0a0a0");
		}
		if (notice != null) {
			text(notice, "", 18, "#a0a0a0");
			notice.width = 260;
			notice.height = 40;
			notice.leftMargin = 24;
			notice.bottomMargin = 5;
		}
		text(link, linkText, 18, "#a0a0a0");
		// The link text turns white while pressed.
		link.textPressColor = "#ffffff";
		link.height = 40;
		link.rightMargin = 12;
		link.bottomMargin = 5;
		link.bgNormalPath = "loginup_bg.9.png";
		link.bgFocusPath = "loginup_bg.9.png";
	}
}
