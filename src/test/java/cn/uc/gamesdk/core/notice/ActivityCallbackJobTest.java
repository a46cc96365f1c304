/*
 * Tests how the shell activity passes its events on. A new intent with activity_work_type 5
 * switches the login view. Type 1 loads an H5 page into a BridgeWebView. A file chooser opened
 * from that page gets its Uri back through startActivityForResult. An ActivityCallback sent from
 * the game activity instead of a shell is answered with status -2 and opens nothing.
 */
package cn.uc.gamesdk.core.notice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.EditText;

import cn.uc.gamesdk.UiTestBase;
import cn.uc.gamesdk.bridge.BridgeChromeClient;
import cn.uc.gamesdk.bridge.BridgeWebView;
import cn.uc.gamesdk.core.config.H5ResourceManager;
import cn.uc.gamesdk.iface.Commands;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import example.HostLoop;
import example.ShellActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ActivityCallbackJobTest extends UiTestBase {

	/**
	 * Wraps a payload in the form these intents take in the test, marked as from core and placed
	 * under the data extra.
	 */
	private static Intent open(Bundle data) {
		data.putString("from", "core");
		return new Intent().putExtra("data", data);
	}

	@Test
	public void shellForwardsCreateNewIntentAndResultToTheRouter() {
		init();
		call(Commands.Login, null);
		view(EditText.class, "请输入手机号码");
		ShellActivity shell = (ShellActivity) HostLoop.currentShell();

		Bundle widget = new Bundle();
		widget.putInt("activity_work_type", 5);
		widget.putInt("login_view_type", 6);
		// Delivers the intent to the most recent shell; the login view then switches to the screen
		// with the password field.
		HostLoop.shells.get(HostLoop.shells.size() - 1).newIntent(open(widget));
		view(EditText.class, "请输入密码");

		Bundle page = new Bundle();
		page.putInt("activity_work_type", 1);
		// The URL comes from H5ResourceManager, so the assertion compares the same string that was
		// loaded.
		page.putString("url", H5ResourceManager.getPageUrl("user_center"));
		HostLoop.shells.get(HostLoop.shells.size() - 1).newIntent(open(page));
		idle(300);
		// The web view is taken as the first child of the shell's content frame.
		BridgeWebView web = (BridgeWebView) ((ViewGroup) shell.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(page.getString("url"), shadowOf(web).getLastLoadedUrl());

		final Uri[] chosen = new Uri[1];
		((BridgeChromeClient) shadowOf(web).getWebChromeClient()).openFileChooser(new ValueCallback<Uri>() {
			public void onReceiveValue(Uri value) {
				chosen[0] = value;
			}
		});
		ShadowActivity.IntentForResult request = shadowOf(shell).getNextStartedActivityForResult();
		// The chooser starts its activity with request code 101.
		assertEquals(101, request.requestCode);
		Uri picture = Uri.parse("content://media/external/images/1");
		// Feeding the result back to the shell must reach the chooser callback with the same Uri.
		shadowOf(shell).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(picture, chosen[0]);
	}

	@Test
	public void callbackFromAnActivityThatIsNotTheShellAnswersMinusTwo() {
		init();
		int shells = HostLoop.shells.size();
		Bundle widget = new Bundle();
		widget.putInt("activity_work_type", 5);
		widget.putInt("login_view_type", 1);
		Bundle b = new Bundle();
		b.putString("event", "create");
		b.putBundle("data", widget);
		// The activity passed is game, not a shell, so the core refuses the callback.
		Bundle answer = core().invoke(Commands.ActivityCallback, b, game, null);
		assertEquals(-2, answer.getInt("status"));
		idle(500);
		// No shell was opened, and the game window has no login field.
		assertEquals(shells, HostLoop.shells.size());
		assertNull(find(game.getWindow().getDecorView(), EditText.class, "请输入手机号码"));
	}
}
