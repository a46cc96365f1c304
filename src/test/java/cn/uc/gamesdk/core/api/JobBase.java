package cn.uc.gamesdk.core.api;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.uc.gamesdk.SdkTestBase;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.core.control.RegisterApi;
import cn.uc.gamesdk.core.control.UcidHistorySync;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.global.LoginVo;
import cn.uc.gamesdk.lib.support.request.RegisterRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import example.HostLoop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the pay, user-info, page, extend-data, exit and float-button job tests. */
abstract class JobBase extends SdkTestBase {

	/** A game listener that keeps each answer as {code, data}. */
	static class Answers implements UCCallbackListener<Object> {
		/**
		 * Answers may arrive on other threads while the test thread reads, hence the synchronized
		 * list.
		 */
		final List<Object[]> got = Collections.synchronizedList(new ArrayList<Object[]>());

		public void callback(int code, Object data) {
			got.add(new Object[] { code, data });
		}

		/** Waits for the n-th answer (0-based). */
		Object[] get(final int n) {
			// Fails if the answer has not come within 20 s.
			assertTrue("no answer " + n, HostLoop.runUntil(new HostLoop.Condition() {
				public boolean met() {
					return got.size() > n;
				}
			}, 20000));
			return got.get(n);
		}
	}

	/** Calls a command through the core dispatcher as the game does, with a recording listener. */
	Answers invoke(Commands command, Bundle params, Activity activity) {
		Answers answers = new Answers();
		// Null params are passed on as an empty Bundle.
		core().invoke(command, params == null ? new Bundle() : params, activity, answers);
		return answers;
	}

	/** Registers an account on the stand-in and logs it in through the module's login request. */
	void login(String account) {
		// The password is "pw-" plus the account. Both registration and login must succeed.
		RegisterRequest register = new RegisterRequest();
		register.setAccount(account);
		register.setPassword("pw-" + account);
		assertTrue(RegisterApi.register(1, register).isSuccess());
		LoginVo vo = new LoginVo();
		vo.setAccount(account);
		vo.setPassword("pw-" + account);
		vo.setRememberPwd(true);
		assertTrue(UcidHistorySync.requestLogin(vo).isSuccess());
	}

	/**
	 * Takes key, value pairs. An odd count throws ArrayIndexOutOfBoundsException on the last key.
	 */
	static Bundle bundle(String... kv) {
		Bundle b = new Bundle();
		for (int i = 0; i < kv.length; i += 2) {
			b.putString(kv[i], kv[i + 1]);
		}
		return b;
	}

	/**
	 * Depth-first, root before children, adding into out, which is also returned.
	 */
	static <T extends View> List<T> find(View root, Class<T> type, List<T> out) {
		if (type.isInstance(root)) {
			out.add(type.cast(root));
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			find(((ViewGroup) root).getChildAt(i), type, out);
		}
		return out;
	}

	/** The clickable view that holds a text view showing text. */
	static View clickable(View root, String text) {
		// Returns the outermost clickable view holding a TextView whose text is exactly text, or
		// null if there is none.
		if (root.hasOnClickListeners()) {
			for (TextView t : find(root, TextView.class, new ArrayList<TextView>())) {
				if (text.equals(t.getText().toString())) {
					return root;
				}
			}
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = clickable(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** Waits until the newest shell activity's web view has loaded a page whose URL holds part; returns the URL. */
	String awaitPage(final String part) {
		final String[] url = { null };
		boolean loaded = HostLoop.runUntil(new HostLoop.Condition() {
			public boolean met() {
				Activity shell = HostLoop.currentShell();
				if (shell == null) {
					return false;
				}
				// When several web views exist, the last one in tree order decides.
				for (WebView w : find(shell.getWindow().getDecorView(), WebView.class, new ArrayList<WebView>())) {
					url[0] = shadowOf(w).getLastLoadedUrl();
				}
				return url[0] != null && url[0].contains(part);
			}
		}, 20000);
		// The message carries the last URL seen.
		assertTrue("page " + part + " not loaded, last: " + url[0], loaded);
		assertNotNull(url[0]);
		return url[0];
	}
}
