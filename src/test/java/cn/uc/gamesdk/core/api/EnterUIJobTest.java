/*
 * Checks that EnterUI with the known business user_center, after init and login, loads that
 * business's local index page in a shell activity.
 */
package cn.uc.gamesdk.core.api;

import cn.uc.gamesdk.iface.Commands;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class EnterUIJobTest extends JobBase {

	@Test
	public void knownBusinessOpensItsPageInTheShellActivity() {
		init();
		login("ui01");
		call(Commands.EnterUI, bundle("business", "user_center"));
		String url = awaitPage("file://");
		assertTrue(url, url.endsWith("/user_center/index.html"));
	}
}
