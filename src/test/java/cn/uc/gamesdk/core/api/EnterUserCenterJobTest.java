/*
 * Checks that EnterUserCenter for a logged-in user loads the local user_center index page. Opening
 * it this way leaves GlobalVars.isFromFloatMenu false, unlike a float-button tap.
 */
package cn.uc.gamesdk.core.api;

import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.global.GlobalVars;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EnterUserCenterJobTest extends JobBase {

	@Test
	public void loggedInUserOpensTheUserCentrePage() {
		init();
		login("uc01");
		call(Commands.EnterUserCenter, null);
		String url = awaitPage("file://");
		assertTrue(url, url.endsWith("/user_center/index.html"));
		assertFalse(GlobalVars.isFromFloatMenu);
	}
}
