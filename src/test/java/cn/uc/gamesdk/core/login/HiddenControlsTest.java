/*
 * Builds copies of the phone, register and account login layouts from their own configs with the
 * button hidden, and with the notice also hidden on the phone copy. Each copy is added to the
 * current shell activity, gets an Enter in a field and is refreshed, so these paths run without
 * the hidden controls. The real flow is followed first so that each copy can take its config, and
 * its mode where read, from a live layout. The test asserts nothing and passes as long as no call
 * throws.
 */
package cn.uc.gamesdk.core.login;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.FrameLayout;

import cn.uc.gamesdk.core.view.widget.loginwidget.config.PhoneLoginLayoutConfig;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.RegisterLayoutConfig;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.UCLoginLayoutConfig;
import cn.uc.gamesdk.core.view.widget.controls.BaseWidget;
import cn.uc.gamesdk.core.view.widget.loginwidget.layout.PhoneLoginLayout;
import cn.uc.gamesdk.core.view.widget.loginwidget.layout.RegisterLayout;
import cn.uc.gamesdk.core.view.widget.loginwidget.layout.UCLoginLayout;
import cn.uc.gamesdk.iface.Commands;

import org.junit.Test;

import example.HostLoop;

/** Login screens built from a config that hides the button or the notice: Enter in a field, a refresh, a notice reply. */
public class HiddenControlsTest extends LoginTestBase {

	/** Shows the layout, presses Enter in its field with this hint (any field when null) and refreshes it. */
	private void enterAndRefresh(BaseWidget layout, String hint) {
		// The layout is added to the shell's window before key events and the refresh are sent to
		// it.
		HostLoop.currentShell().addContentView(layout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		// The search starts at the copied layout, so fields of the screen beneath are not matched;
		// with a null hint the first EditText found is used.
		EditText input = (EditText) find(layout, EditText.class, hint);
		// Sends only the key-down of Enter into a layout whose confirm button is hidden.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		layout.onRefresh();
	}

	@Test
	public void screensWithoutButtonOrNoticeTakeEnterRefreshAndNotice() {
		server.addNotice("开服公告", "新服今日开启", 1, false);
		init();
		call(Commands.Login, null);
		PhoneLoginLayout phone = view(PhoneLoginLayout.class, null);
		PhoneLoginLayoutConfig phoneConfig = (PhoneLoginLayoutConfig) phone.createConfig();
		phoneConfig.buttonConfig.visibile = false;
		// Hiding the notice as well covers the phone layout with neither control.
		phoneConfig.noticeConfig.visibile = false;
		PhoneLoginLayout noButton = new PhoneLoginLayout(HostLoop.currentShell(), 1, phoneConfig);
		// A null key callback has Enter and refresh run with no callback set.
		noButton.setKeyCallback(null);
		enterAndRefresh(noButton, null);
		// The notice is requested on a layout whose notice is hidden; the idle gives the reply
		// from the server time to arrive.
		noButton.requestNotice();
		idle(1000);

		tap("注册帐号");
		RegisterLayout register = view(RegisterLayout.class, null);
		RegisterLayoutConfig registerConfig = (RegisterLayoutConfig) register.createConfig();
		registerConfig.buttonConfig.visibile = false;
		// Takes the live screen's mode, so the copy differs only in its hidden button.
		RegisterLayout noConfirm = new RegisterLayout(HostLoop.currentShell(), register.getMode(), registerConfig);
		noConfirm.setKeyListener(null);
		enterAndRefresh(noConfirm, null);

		tap("返回登录");
		UCLoginLayout account = view(UCLoginLayout.class, null);
		UCLoginLayoutConfig accountConfig = (UCLoginLayoutConfig) account.createConfig();
		accountConfig.buttonConfig.visibile = false;
		UCLoginLayout noLogin = new UCLoginLayout(HostLoop.currentShell(), account.getMode(), accountConfig);
		noLogin.setKeyCallback(null);
		// The account copy gets the password hint so that Enter goes to the password field and not
		// the first EditText.
		enterAndRefresh(noLogin, "请输入密码");
	}
}
