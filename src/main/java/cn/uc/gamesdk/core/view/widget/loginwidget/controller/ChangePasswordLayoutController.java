/*
 * Controls the account and password login screen: createWidget builds a UCLoginLayout from
 * loadConfig, prefills the account and wires login, register, account-button and password-button
 * clicks. Login validates input and hands a LoginVo to LoginLayoutController.requestLogin;
 * register switches to screen 4; the account button opens a PopupWindow listing history accounts
 * from UcidHistorySync, with select and delete. Every click handler first checks that
 * currentWidget is a UCLoginLayout and does nothing otherwise. Back clears all login widgets and
 * cancels the login.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.controller;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.uc.gamesdk.core.control.UcidHistorySync;
import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.control.AbsLoginWidgetCtrl;
import cn.uc.gamesdk.core.view.widget.control.WidgetCallback;
import cn.uc.gamesdk.core.view.widget.controls.BaseWidget;
import cn.uc.gamesdk.core.view.widget.loginwidget.LoginWidgetManager;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.UCLoginLayoutConfig;
import cn.uc.gamesdk.core.view.widget.loginwidget.layout.UCLoginLayout;
import cn.uc.gamesdk.core.view.widget.loginwidget.layout.UserHistoryAdapter;
import cn.uc.gamesdk.core.view.widget.loginwidget.layout.UserHistoryItemView;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.LoginVo;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.support.ToastUtil;
import cn.uc.gamesdk.lib.text.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 帐号密码登录（显示方式6），帐号输入框右侧按钮打开历史帐号列表
 */
public class ChangePasswordLayoutController extends AbsLoginWidgetCtrl {

	private static final String CONFIG_FILE = "conf/widgetconf/ucLogin.json";

	private static final String TAG = "ChangePasswordLayoutCtrl";

	/**
	 * Each history row shows only the account field.
	 */
	private static final int[] HISTORY_FIELDS = { UserHistoryItemView.FIELD_ACCOUNT };

	private static final int PASSWORD_HIDDEN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;// 文本密码
	/**
	 * The toggle compares the EditText's input type with PASSWORD_VISIBLE exactly, so any other
	 * type counts as hidden.
	 */
	private static final int PASSWORD_VISIBLE = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;// 可见密码

	/**
	 * Static JSON cache shared by all instances; it stays null and is read again when reading
	 * fails.
	 */
	private static JSONObject cachedConfig = null;

	/**
	 * Replaced on each showHistory; the item callback dismisses whichever window was created last.
	 */
	private PopupWindow historyWindow = null;

	public ChangePasswordLayoutController(Activity activity, UniversalCallback<Activity> removeCallback) {
		super(activity, removeCallback);
	}

	@Override
	protected BaseConfig getConfig() {
		return currentWidget == null ? null : currentWidget.createConfig();
	}

	@Override
	protected boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Only back is consumed; other keys return false so they go on to default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// All login widgets are cleared before cancelLogin runs.
		LoginWidgetManager.clearAll();
		cancelLogin();
		return true;
	}

	@Override
	protected BaseWidget createWidget(int mode) {
		UCLoginLayout layout = new UCLoginLayout(activity, mode, loadConfig());
		layout.setKeyCallback(LoginLayoutController.keyCallback(this));
		layout.setLoginClickListener(loginClickListener);
		layout.setRegisterClickListener(registerClickListener);
		layout.setUsernameClickListener(usernameClickListener);
		layout.setPasswordClickListener(passwordClickListener);
		List<String> history = UcidHistorySync.getHistory();
		// A non-empty default ucid wins over history; otherwise the first history entry is used,
		// and with neither the account field stays as built.
		if (StringUtil.isNotEmpty(GlobalVars.defaultUcid)) {
			layout.setUsername(GlobalVars.defaultUcid);
		} else if (!history.isEmpty()) {
			layout.setUsername(history.get(0));
		}
		layout.fetchNotice();
		return layout;
	}

	/**
	 * 显示本界面，帐号不为空时填入帐号和密码（注册成功后）
	 */
	void showFilled(String account, String password) {
		// Switches to show type 6 first, so the fields filled belong to the widget currentWidget
		// holds after the switch; filling is skipped when account is empty.
		setShowType(6);
		if (currentWidget instanceof UCLoginLayout && StringUtil.isNotEmpty(account)) {
			((UCLoginLayout) currentWidget).setUsername(account);
			((UCLoginLayout) currentWidget).setPassword(password);
		}
		show();
	}

	private View.OnClickListener loginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!(currentWidget instanceof UCLoginLayout)) {
				return;
			}
			UCLoginLayout layout = (UCLoginLayout) currentWidget;
			// Only the account is trimmed, so an account of spaces fails the check below; the
			// password is sent exactly as typed.
			String account = layout.getUsername().trim();
			String password = layout.getPassword();
			if (StringUtil.isEmpty(account) || StringUtil.isEmpty(password)) {
				ToastUtil.show("请输入帐号和密码");
				return;
			}
			LoginVo vo = new LoginVo();
			// Account type 0 with remember-password on; requestLogin shows progress and ends the
			// login on success.
			vo.setAccountType(0);
			vo.setAccount(account);
			vo.setPassword(password);
			vo.setRememberPwd(true);
			LoginLayoutController.requestLogin(handler, vo);
		}
	};

	private View.OnClickListener registerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			hideCurrent();
			// Hides this screen first, then opens screen 4 through LoginWidgetManager.
			LoginLayoutController.openScreen(activity, 4);
		}
	};

	/**
	 * 有历史帐号时弹出列表，否则清空帐号
	 */
	private View.OnClickListener usernameClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!(currentWidget instanceof UCLoginLayout)) {
				return;
			}
			UCLoginLayout layout = (UCLoginLayout) currentWidget;
			List<String> accounts = UcidHistorySync.getHistory();
			// With no history the button clears the account and focuses its input instead of
			// opening an empty list.
			if (accounts.isEmpty()) {
				layout.setUsername("");
				layout.getUsernameInput().focusInput();
			} else {
				showHistory(layout, accounts);
			}
		}
	};

	/**
	 * 切换密码明文显示
	 */
	private View.OnClickListener passwordClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!(currentWidget instanceof UCLoginLayout)) {
				return;
			}
			EditText edit = ((UCLoginLayout) currentWidget).getPasswordInput().getEditText();
			// First click on a default password field: the type is PASSWORD_HIDDEN, so hidden is
			// true, the field becomes visible and the button reads "隐藏"; the next click reverses
			// it.
			boolean hidden = edit.getInputType() != PASSWORD_VISIBLE;
			edit.setInputType(hidden ? PASSWORD_VISIBLE : PASSWORD_HIDDEN);
			// Moves the cursor to the end of the text after the input type change.
			edit.setSelection(edit.length());
			((Button) v).setText(hidden ? "隐藏" : "显示");
		}
	};

	private void showHistory(final UCLoginLayout layout, final List<String> accounts) {
		final ListView list = new ListView(activity);
		list.setAdapter(new UserHistoryAdapter(activity, rows(accounts), HISTORY_FIELDS, new WidgetCallback<Integer>() {

			@Override
			public void callback(Integer type, Object position) {
				// Position indexes into accounts, which is pushed into the adapter again after
				// every delete, so rows and indexes stay aligned.
				String account = accounts.get((Integer) position);
				if (type == UserHistoryAdapter.ACTION_SELECT) {
					layout.setUsername(account);
					// Choosing an account clears the password, so the one typed for the previous
					// account is not kept.
					layout.setPassword("");
					historyWindow.dismiss();
				} else if (type == UserHistoryAdapter.ACTION_DELETE) {
					// Removed from storage and from the local list; the list is re-rendered, and
					// the popup closes once it is empty.
					UcidHistorySync.remove(account);
					accounts.remove(account);
					UserHistoryAdapter adapter = (UserHistoryAdapter) list.getAdapter();
					adapter.setData(rows(accounts));
					adapter.notifyDataSetChanged();
					if (accounts.isEmpty()) {
						historyWindow.dismiss();
					}
				}
			}
		}));
		// The popup is as wide as the account input, focusable, and drops down below that input.
		historyWindow = new PopupWindow(list, layout.getUsernameInput().getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		historyWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		historyWindow.showAsDropDown(layout.getUsernameInput());
	}

	/**
	 * One single-key map per account, keyed by FIELD_ACCOUNT, in the same order as accounts.
	 */
	private static List<Map<Integer, Object>> rows(List<String> accounts) {
		List<Map<Integer, Object>> rows = new ArrayList<Map<Integer, Object>>();
		for (String account : accounts) {
			rows.add(Collections.<Integer, Object> singletonMap(UserHistoryItemView.FIELD_ACCOUNT, account));
		}
		return rows;
	}

	private UCLoginLayoutConfig loadConfig() {
		if (cachedConfig == null) {
			cachedConfig = readConfigJson(CONFIG_FILE);
		}
		// Base canvas 460 by 420 with bg.9.png; the other constructor arguments are passed as
		// given.
		UCLoginLayoutConfig config = new UCLoginLayoutConfig(-1, -1, 460, 420, "", "bg.9.png");
		// A failed read or a null parse result selects the built-in layout below.
		if (cachedConfig != null && config.parseJson(cachedConfig, config) != null) {
			Logger.log(TAG, "initConfig", "使用配置文件数据:" + CONFIG_FILE);
		} else {
			LoginLayoutController.header(config.logoImageViewConfig, config.titleConfig, "帐号登录");
			config.titleHintsConfig.visibile = false;
			config.tipsConfig.visibile = false;
			LoginLayoutController.input(config.usernameInputWidgetConf, null, "请输入帐号", 94, InputType.TYPE_CLASS_TEXT);
			// The account input gets a 60 wide right button with a down triangle that opens
			// history; the password input gets an 80 wide show/hide button.
			LoginLayoutController.rightButton(config.usernameInputWidgetConf, "\u25bc");
			config.usernameInputWidgetConf.rightButtonConfig.width = 60;
			LoginLayoutController.input(config.passwordInputWidgetConf, null, "请输入密码", 0, PASSWORD_HIDDEN);
			LoginLayoutController.rightButton(config.passwordInputWidgetConf, "显示");
			config.passwordInputWidgetConf.rightButtonConfig.width = 80;
			LoginLayoutController.button(config.buttonConfig, "登录", 225);
			config.thirdPartyConfig.topMargin = 290;
			LoginLayoutController.footer(config.thirdPartyConfig, config.noticeConfig, config.registerConfig, "注册帐号");
			Logger.log(TAG, "initConfig", "使用默认配置");
		}
		// Third-party icons and resolution adaptation run for file and default configs alike.
		LoginLayoutController.thirdPartyIcons(config.thirdPartyConfig);
		config.resolutionAdapt();
		return config;
	}
}
