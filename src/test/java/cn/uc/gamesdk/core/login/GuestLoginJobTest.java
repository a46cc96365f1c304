/*
 * Drives LoginGuest through four cases. With no remembered account it answers -800. A remembered
 * account logs in and answers -801. A wrong password (code 102) keeps the remembered account. A
 * server that does not know the account (code 101) clears it.
 */
package cn.uc.gamesdk.core.login;

import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.net.Prefs;
import cn.uc.gamesdk.lib.setting.LoginSettings;

import org.junit.Test;

import stubs.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GuestLoginJobTest extends LoginTestBase {

	@Test
	public void guestLoginUsesTheRememberedAccountAndForgetsItOnlyWhenUnknown() throws Exception {
		init();
		call(Commands.LoginGuest, null);
		await("LoginGuest -800");

		register("player02", "secret02");
		assertTrue(passwordLogin("player02", "secret02").isSuccess());
		// Marks where this guest login's server calls begin.
		int logins = server.calls.size();
		call(Commands.LoginGuest, null);
		await("LoginGuest -801");
		// Only calls made after the mark count, so the login must come from this guest request.
		assertTrue(server.calls.subList(logins, server.calls.size()).contains("account.login"));

		server.setRandomPassword("player02", "changed2"); // wrong password (102): the account is kept
		call(Commands.LoginGuest, null);
		awaitCount("LoginGuest -800", 2);
		assertEquals("player02", LoginSettings.getLastLoginAccount());

		server.stop(); // a stand-in that does not know the account (101): the account is forgotten
		// A newly started server has none of the earlier accounts; storing its URL under ucid
		// sends the next requests to it.
		server = SdkServer.start(0);
		Prefs.putString("ucid", server.getUrl());
		call(Commands.LoginGuest, null);
		awaitCount("LoginGuest -800", 3);
		assertEquals("", LoginSettings.getLastLoginAccount());
		assertTrue(server.calls.contains("account.login"));
	}
}
