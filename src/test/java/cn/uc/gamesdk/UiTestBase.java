package cn.uc.gamesdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.uc.gamesdk.bridge.BridgeWebView;
import cn.uc.gamesdk.iface.Commands;

import example.HostLoop;

/** Opens the login screens and pages the notice, message, bridge and event tests start from. */
public abstract class UiTestBase extends SdkTestBase {
	/** Logs in on the phone login screen that Login opens: mobile, SMS code from the stand-in, login. */
	protected void loginByPhone(String mobile) {
		call(Commands.Login, null);
		view(EditText.class, "请输入手机号码").setText(mobile);
		view(Button.class, "获取验证码").performClick();
		view(EditText.class, "请输入短信验证码").setText(server.lastSmsCode(mobile));
		view(Button.class, "登录").performClick();
		await("Login 0");
	}

	/** Inits with the standard (H5) login, calls Login and returns the web view of the login page. */
	protected BridgeWebView openH5Login() {
		init("USE_STANDARD");
		call(Commands.Login, null);
		return newPage(null);
	}

	/** Waits until the newest shell shows a web view other than old. */
	protected BridgeWebView newPage(final BridgeWebView old) {
		final BridgeWebView[] page = new BridgeWebView[1];
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				View v = HostLoop.currentShell() == null ? null
						: ((ViewGroup) HostLoop.currentShell().findViewById(android.R.id.content)).getChildAt(0);
				page[0] = v instanceof BridgeWebView && v != old ? (BridgeWebView) v : null;
				return page[0] != null;
			}
		});
		return page[0];
	}
}
