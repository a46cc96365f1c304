/*
 * Logs in once by account and password so that the next Login goes through an automatic login
 * prompt. Pressing that prompt's cancel button must report -600, clear the login flags and still
 * let a later Login reach the server.
 */
package cn.uc.gamesdk.core.login;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.uc.gamesdk.core.view.widget.loginwidget.layout.UCLoginLayout;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.global.GlobalVars;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import example.HostLoop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AutoLoginCancelTest extends LoginTestBase {

	/**
	 * Depth-first search of the view tree for the first Button whose text is the cancel label;
	 * returns null when no view in the tree matches.
	 */
	private static Button cancelButton(View v) {
		if (v instanceof Button && "取消".equals(((Button) v).getText().toString())) {
			return (Button) v;
		}
		// The loop condition checks instanceof on every pass, so a view that is not a ViewGroup
		// runs zero iterations.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = cancelButton(((ViewGroup) v).getChildAt(i));
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	@Test
	public void cancellingTheAutoLoginPromptSendsMinus600AndEndsTheFlow() throws Exception {
		server.disableSmsCode = true;
		server.elapseSeconds = 30;
		init();
		register("player02", "secret02");
		call(Commands.Login, null);
		UCLoginLayout screen = view(UCLoginLayout.class, null);
		screen.setUsername("player02");
		screen.setPassword("secret02");
		screen.getLoginButton().performClick();
		await("Login 0");

		call(Commands.Login, null);
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Waits until the prompt is showing and its cancel button is already in the
				// window.
				return d != null && d.isShowing() && cancelButton(d.getWindow().getDecorView()) != null;
			}
		});
		cancelButton(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
		// Waits until the -600 callback has been counted twice.
		awaitCount("Login -600", 2);
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				return !GlobalVars.loginSucceeded;
			}
		});
		assertFalse(GlobalVars.isInLogining);
		// Counts the logins so far; the next Login must add at least one within ten seconds.
		int logins = Collections.frequency(server.calls, "account.login");
		call(Commands.Login, null);
		assertTrue(HostLoop.runUntil(new HostLoop.Condition() {
			public boolean met() {
				return Collections.frequency(server.calls, "account.login") > logins;
			}
		}, 10000));
	}
}
