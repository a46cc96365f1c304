/*
 * Checks that after one manual account login, Login signs in again from the remembered password
 * with no new shell activity and a new sid. Locking the credential brings the login screen back.
 * Removing it also opens the screen, and Back then ends the flow with one more -600.
 */
package cn.uc.gamesdk.core.login;

import cn.uc.gamesdk.core.view.widget.loginwidget.layout.UCLoginLayout;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.context.SdkContext;

import org.junit.Test;

import example.HostLoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

public class AutoLoginJobTest extends LoginTestBase {

	private void loginOnScreen(String account, String password) {
		UCLoginLayout screen = view(UCLoginLayout.class, null);
		screen.setUsername(account);
		screen.setPassword(password);
		screen.getLoginButton().performClick();
	}

	/**
	 * Reads the current session id through the GetSid command.
	 */
	private String sid() {
		return call(Commands.GetSid, null).getString("sid");
	}

	@Test
	public void rememberedPasswordLogsInWithoutScreenUntilLockedOrMissing() throws Exception {
		server.disableSmsCode = true;
		init();
		register("player01", "secret01");
		call(Commands.Login, null);
		loginOnScreen("player01", "secret01");
		await("Login 0");
		String manualSid = sid();
		// The test compares the size of HostLoop.shells with this value to tell whether a login
		// screen was opened.
		int shells = HostLoop.shells.size();

		call(Commands.Login, null);
		awaitCount("Login 0", 2);
		assertEquals(shells, HostLoop.shells.size());
		assertFalse(sid().isEmpty());
		// An automatic login still yields a session different from the manual one.
		assertNotEquals(manualSid, sid());

		SdkContext.credentialStore().lock("player01");
		call(Commands.Login, null);
		loginOnScreen("player01", "secret01");
		awaitCount("Login 0", 3);
		assertEquals(shells + 1, HostLoop.shells.size());

		SdkContext.credentialStore().remove("player01");
		// Snapshot of the -600 count, so the check afterwards requires exactly one more from the
		// Back press.
		int cancels = count("Login -600");
		call(Commands.Login, null);
		view(UCLoginLayout.class, null);
		assertEquals(shells + 2, HostLoop.shells.size());
		back();
		awaitCount("Login -600", cancels + 1);
	}
}
