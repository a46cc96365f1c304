/*
 * Checks that EnterUI with an unknown business answers -2. A guest asking for user_center is sent
 * to the user page's regActivatePlf route with a redirect to that business, and the pending
 * callback remembers the business. EnterUserCenter for the guest takes the same route with a title
 * added.
 */
package cn.uc.gamesdk.core.api;

import cn.uc.gamesdk.core.config.H5ResourceManager;
import cn.uc.gamesdk.core.config.RexManager;
import cn.uc.gamesdk.core.control.PlatformCtrl;
import cn.uc.gamesdk.iface.Commands;

import java.net.URLEncoder;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PageRulesTest extends JobBase {

	@Test
	public void unknownBusinessFailsAndGuestIsSentToActivationWithRedirect() throws Exception {
		init();
		call(Commands.EnterUI, bundle("business", "no_such_business"));
		await("EnterUI -2 业务功能不存在");

		call(Commands.LoginGuest, null);
		await("LoginGuest -800");
		// The redirect is the business's project path, URL-encoded as UTF-8, and must appear in
		// the loaded URL.
		String redirect = "redirectUrl=" + URLEncoder.encode(RexManager.getProjPath("user_center"), "UTF-8");
		call(Commands.EnterUI, bundle("business", "user_center"));
		String url = awaitPage(redirect);
		// The URL is the user page, a query starting with ?& and then the redirect, and the hash
		// route #!user/regActivatePlf.
		assertEquals(H5ResourceManager.getPageUrl("user") + "?&" + redirect + "#!user/regActivatePlf", url);
		assertEquals("user_center", PlatformCtrl.pendingCallback.getBusiness());

		call(Commands.EnterUserCenter, null);
		url = awaitPage("title=");
		// EnterUserCenter puts an encoded title parameter before the same redirect and route.
		assertEquals(H5ResourceManager.getPageUrl("user") + "?title=" + URLEncoder.encode("个人中心", "UTF-8") + "&"
				+ redirect + "#!user/regActivatePlf", url);
	}
}
