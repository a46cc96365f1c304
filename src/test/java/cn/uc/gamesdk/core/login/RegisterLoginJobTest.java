/*
 * Registers a new account through the register link on the phone screen. A wrong password then
 * gives a toast and no Login 0, and the right password logs in with a sid that the server maps to
 * the account. After Logout with the server stopped, Login shows the account screen, and its
 * history dropdown lists the account.
 */
package cn.uc.gamesdk.core.login;

import android.widget.PopupWindow;
import android.widget.TextView;

import cn.uc.gamesdk.core.view.widget.loginwidget.layout.PhoneLoginLayout;
import cn.uc.gamesdk.core.view.widget.loginwidget.layout.UCLoginLayout;
import cn.uc.gamesdk.iface.Commands;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import example.HostLoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class RegisterLoginJobTest extends LoginTestBase {

	@Test
	public void newUserRegistersThenLogsInOnAccountScreen() {
		init();
		call(Commands.Login, null);
		view(PhoneLoginLayout.class, null);
		tap("注册帐号");
		type("4~16位字母、数字或下划线", "player_one");
		type("6~20位字母和数字", "secret123");
		tap("注册");
		tap("去登录");
		type("请输入密码", "wrong123");
		tap("登录");
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				return "密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A failed password must not report success to the game.
		assertFalse(received("Login 0"));
		type("请输入密码", "secret123");
		tap("登录");
		await("Login 0");
		String sid = call(Commands.GetSid, null).getString("sid");
		// The server resolves the session id back to the registered account name.
		assertEquals("player_one", server.accountOfSession(sid));

		// Next time the stand-in is out of reach: the remembered-password auto login falls back to the
		// account screen, whose history list holds the account.
		call(Commands.Logout, null);
		// With the server stopped, the automatic login cannot succeed, so the account screen is
		// expected.
		server.stop();
		call(Commands.Login, null);
		view(UCLoginLayout.class, null);
		// The arrow opens the history popup; the wait runs until the latest popup window holds the
		// account name.
		tap("\u25bc");
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				PopupWindow history = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return history != null && find(history.getContentView(), TextView.class, "player_one") != null;
			}
		});
	}
}
