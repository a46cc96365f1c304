/*
 * Checks that Logout with a listener set but no session answers -11. After a login, Logout answers
 * 0, empties the sid and stops MessageCtrl's timer. The next Login then succeeds again without a
 * new screen.
 */
package cn.uc.gamesdk.core.login;

import android.os.Bundle;

import cn.uc.gamesdk.core.control.MessageCtrl;
import cn.uc.gamesdk.iface.Commands;

import org.junit.Test;

import java.lang.reflect.Field;

import example.HostLoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class LogoutJobTest extends LoginTestBase {

	/**
	 * Reads MessageCtrl's private static timer by reflection; the test treats null as a stopped
	 * message timer.
	 */
	private Object messageTimer() throws Exception {
		Field timer = MessageCtrl.class.getDeclaredField("timer");
		timer.setAccessible(true);
		return timer.get(null);
	}

	private void logout() {
		// Calls Logout on the core directly with an empty Bundle and the game activity, with no
		// callback.
		core().invoke(Commands.Logout, new Bundle(), game, null);
	}

	@Test
	public void logoutTellsTheListenerEndsTheSessionAndTheNextLoginFollowsTheRules() throws Exception {
		init();
		call(Commands.SetLogoutNotifyListener, null);
		logout();
		await("SetLogoutNotifyListener -11");

		register("player03", "secret03");
		passwordLogin("player03", "secret03");
		// The password remembered by passwordLogin is what lets this Login finish as Login 0.
		call(Commands.Login, null);
		await("Login 0");
		int shells = HostLoop.shells.size();
		assertFalse(call(Commands.GetSid, null).getString("sid").isEmpty());
		assertNotNull(messageTimer());

		logout();
		await("SetLogoutNotifyListener 0");
		assertEquals("", call(Commands.GetSid, null).getString("sid"));
		assertNull(messageTimer());

		call(Commands.Login, null);
		awaitCount("Login 0", 2);
		// Unchanged shell count: the login after logout opened no screen.
		assertEquals(shells, HostLoop.shells.size());
		assertFalse(call(Commands.GetSid, null).getString("sid").isEmpty());
	}
}
