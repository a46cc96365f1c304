/*
 * Opens the H5 login page, raises the cache-clear event, then raises two relogin events. Each
 * relogin must load the same URL in a fresh web view and show the relogin toast.
 */
package cn.uc.gamesdk.core;

import cn.uc.gamesdk.UiTestBase;
import cn.uc.gamesdk.bridge.BridgeWebView;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.LibCallBackType;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lib events with the standard (H5) login: the relogin reopens the login page, the first reload clears the cache. */
public class LibEventsWebTest extends UiTestBase {
	@Test
	public void reloginReopensTheLoginPageAndTheCacheIsClearedOnce() {
		BridgeWebView first = openH5Login();
		assertFalse(shadowOf(first).wasClearCacheCalled());
		// The cache-clear event is raised before the relogin; the assertions below expect it to
		// act on the page that the next relogin builds.
		GlobalVars.libListener.callback(0, LibCallBackType.CLEAR_WEBVIEW_RAMCACHE);
		GlobalVars.libListener.callback(0, LibCallBackType.ENTER_SDKUI_LOGIN);
		BridgeWebView second = newPage(first);
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		// The new page must load exactly the URL of the page it replaces.
		assertEquals(shadowOf(first).getLastLoadedUrl(), shadowOf(second).getLastLoadedUrl());
		assertTrue(shadowOf(second).wasClearCacheCalled());
		// A second relogin without a new cache-clear event must not clear the cache again.
		GlobalVars.libListener.callback(0, LibCallBackType.ENTER_SDKUI_LOGIN);
		assertFalse(shadowOf(newPage(second)).wasClearCacheCalled());
	}
}
