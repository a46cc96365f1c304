package cn.uc.gamesdk.core.login;

import android.view.KeyEvent;

import cn.uc.gamesdk.core.view.widget.loginwidget.layout.PhoneLoginLayout;
import cn.uc.gamesdk.core.view.widget.loginwidget.layout.UCLoginLayout;
import cn.uc.gamesdk.iface.Commands;

import org.junit.Test;

import example.GameActivity;
import example.HostLoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LoginCancelJobTest extends LoginTestBase {

	/** With SMS login disabled by the SDK config the first screen is the account screen; Back closes it with -600
	 * and the game may call Login again. */
	@Test
	public void closingFirstScreenCancelsLogin() {
		server.disableSmsCode = true;
		init();
		call(Commands.Login, null);
		view(UCLoginLayout.class, null);
		assertFalse(showing(PhoneLoginLayout.class));
		// Back goes to the shell activity as a key press, the way a user closes the screen.
		HostLoop.currentShell().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		await("Login -600");
		// Lets the screen close before checking that it is gone.
		idle(500);
		assertFalse(showing(UCLoginLayout.class));
		// The exact list shows that the one cancel produced no other Login callback.
		assertEquals("[InitSdk 0 , Login -600 取消登录]", GameActivity.callbacks.toString());
		// A second Login must open the screen again, so the cancel did not leave the flow stuck.
		call(Commands.Login, null);
		view(UCLoginLayout.class, null);
	}
}
