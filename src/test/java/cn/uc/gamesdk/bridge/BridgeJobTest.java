/*
 * Drives the H5 login page through WebChromeClient.onJsPrompt with the messages bridge.js would
 * send. It covers sync and async callSdkServer calls, polling, a plain prompt dialog, the gap_init
 * scroll setting and URL blocking. Each prompt builds a JsPromptResult whose string result carries
 * the native reply. A single test runs these steps in order, so later checks depend on state left
 * by earlier ones.
 */
package cn.uc.gamesdk.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import cn.uc.gamesdk.UiTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import example.HostLoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 login page in the shell's activity calls native code as bridge.js does (no JS runs under Robolectric). */
public class BridgeJobTest extends UiTestBase {
	private BridgeWebView page;
	private JsPromptResult result;

	/**
	 * Fails the test if the chrome client does not claim the prompt; returns whatever the native
	 * side set as the result, or null when nothing was confirmed.
	 */
	private String prompt(String message, String defaultValue) {
		result = new JsPromptResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult r) {
			}
		});
		assertTrue(shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(), message, defaultValue, result));
		return result.getStringResult();
	}

	private JSONObject exec(String service, String args, String callbackId, boolean async) throws Exception {
		// The default value carries the "gap:" header, a JSON array of service, action, callback
		// id and async flag, and the message carries the arguments. Async replies arrive later
		// through polling, so nothing is parsed for them.
		String r = prompt(args, "gap:[\"" + service + "\",\"callSdkServer\",\"" + callbackId + "\"," + async + "]");
		return async ? null : new JSONObject(r);
	}

	private boolean moveConsumed() {
		long t = SystemClock.uptimeMillis();
		// Sends one move event at 5,5; the return value tells whether the page consumed it, which
		// the scrollable flag of gap_init changes.
		return page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, 5, 0));
	}

	@Test
	public void pageCallsServerPollsSetsConfigAndKeepsToWhitelist() throws Exception {
		// Seeds the test server with one notice, so the notice list has known content.
		server.addNotice("开服公告", "新服今日开启", 1, false);
		page = openH5Login();
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/login/index.html"));

		JSONObject sync = exec("callSdkServer", "{\"service\":\"msg.notice.list\",\"data\":{\"msgType\":1}}", "c1", false);
		assertEquals(0, sync.getInt("status"));
		// The sync reply's message is itself a JSON string that wraps the server data, so it is
		// parsed a second time.
		assertEquals("开服公告", new JSONObject(sync.getString("message")).getJSONObject("data").getJSONArray("msgs")
				.getJSONObject(0).getString("content"));
		assertTrue(server.calls.contains("msg.notice.list"));

		// An async call returns "" at once; its reply is fetched afterwards with gap_poll.
		assertEquals("", prompt("{\"service\":\"msg.notice.list\",\"data\":{}}",
				"gap:[\"callSdkServer\",\"callSdkServer\",\"c2\",true]"));
		final String[] polled = new String[1];
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				// Polling returns null until the async reply is ready, so the wait ends at the
				// first non-null value.
				return (polled[0] = prompt("", "gap_poll:")) != null;
			}
		});
		assertTrue(polled[0], polled[0].startsWith("bridge.callbackFromNative(\"c2\",{\"status\":0,"));
		assertTrue(polled[0], polled[0].contains("新服今日开启"));
		// Each reply is handed out once, so a second poll finds nothing.
		assertNull(prompt("", "gap_poll:"));

		// An unknown service name in the header yields status 1.
		assertEquals(1, exec("nope", "{}", "c3", false).getInt("status"));
		// A header that is not a complete JSON array cancels the prompt and gives null.
		assertNull(prompt("{}", "gap:[\"callSdkServer\""));
		assertTrue(shadowOf(result).wasCancelled());
		// A prompt without a bridge header falls back to a dialog and returns null until the
		// dialog is answered.
		assertNull(prompt("昵称", "玩家"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Context owner = dialog.getContext(); // an application context has no window for the dialog
		// Unwraps context wrappers until it reaches an activity or the innermost context.
		while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		assertEquals(HostLoop.currentShell(), owner);
		// Confirming with the default text makes "玩家" the prompt result.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals("玩家", result.getStringResult());
		// The service check refuses this name, so the status is 1 and the server never receives
		// the call.
		JSONObject refused = exec("callSdkServer", "{\"service\":\"account.history.sync\"}", "c4", false);
		assertEquals(1, refused.getInt("status"));
		assertFalse(server.calls.contains("account.history.sync"));

		// Before gap_init the page does not consume moves; after gap_init sets scrollable to
		// false, it does.
		assertFalse(moveConsumed());
		assertEquals("OK", prompt("{\"scrollable\":false}", "gap_init:"));
		assertTrue(moveConsumed());

		String url = shadowOf(page).getLastLoadedUrl();
		// True means the WebView does not load the URL itself; a toast names the blocked URL, and
		// the loaded URL stays the same.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://evil.example.com/pay"));
		idle(300);
		assertEquals("Url=http://evil.example.com/pay, 访问被禁止", ShadowToast.getTextOfLatestToast());
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		// A URL under the test server's address is loaded in the page.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.getUrl() + "help");
		assertEquals(server.getUrl() + "help", shadowOf(page).getLastLoadedUrl());
	}
}
