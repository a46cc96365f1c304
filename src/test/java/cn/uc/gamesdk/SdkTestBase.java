package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.net.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import example.GameActivity;
import example.HostLoop;
import stubs.SdkServer;

import static org.junit.Assert.assertTrue;

/** Joins the module as the example host does (game activity, shell, server stand-in); each test class runs in its own JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected SdkServer server;
	protected GameActivity game;

	@Before
	public void startHost() throws Exception {
		server = SdkServer.start(0);
		GlobalVars.context = RuntimeEnvironment.getApplication();
		Prefs.putString("serverUrl", server.getUrl());
		GameActivity.autoStart = false;
		GameActivity.callbacks.clear();
		HostLoop.shells.clear();
		game = HostLoop.startGame().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected Bundle call(Commands command, Bundle params) {
		return game.call(command, params == null ? new Bundle() : params, null);
	}

	/** Waits until the game has received this callback line prefix ("Command code"). */
	protected void await(final String prefix) {
		assertTrue("no callback " + prefix + " in " + GameActivity.callbacks, HostLoop.runUntil(new HostLoop.Condition() {
			public boolean met() {
				return received(prefix);
			}
		}, 20000));
	}

	protected boolean received(String prefix) {
		synchronized (GameActivity.callbacks) {
			for (String line : GameActivity.callbacks) {
				if (line.startsWith(prefix)) {
					return true;
				}
			}
		}
		return false;
	}

	protected void waitFor(HostLoop.Condition condition) {
		assertTrue(HostLoop.runUntil(condition, 20000));
	}

	protected void init() {
		init("USE_WIDGET");
	}

	protected void init(String loginFaceType) {
		Bundle params = new Bundle();
		params.putString("gameId", "1001");
		params.putString("loginFaceType", loginFaceType);
		call(Commands.InitSdk, params);
		await("InitSdk 0");
	}

	protected CoreDispatcher core() {
		return CoreDispatcher.getInstance();
	}

	protected int count(String prefix) {
		int n = 0;
		synchronized (GameActivity.callbacks) {
			for (String line : GameActivity.callbacks) {
				n += line.startsWith(prefix) ? 1 : 0;
			}
		}
		return n;
	}

	/** Waits until the game has received this callback line prefix n times. */
	protected void awaitCount(final String prefix, final int n) {
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				return count(prefix) >= n;
			}
		});
	}

	/** A shown view of this type whose text or hint is text (any when text is null), or null. */
	protected static View find(View v, Class<?> type, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (type.isInstance(v) && (text == null || text.equals(String.valueOf(((TextView) v).getText()))
				|| text.equals(String.valueOf(((TextView) v).getHint())))) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits until the newest shell activity shows such a view. */
	protected <T extends View> T view(final Class<T> type, final String text) {
		final View[] found = new View[1];
		assertTrue("no " + type.getSimpleName() + " '" + text + "' on screen", HostLoop.runUntil(new HostLoop.Condition() {
			public boolean met() {
				Activity shell = HostLoop.currentShell();
				return shell != null && (found[0] = find(shell.getWindow().getDecorView(), type, text)) != null;
			}
		}, 10000));
		return type.cast(found[0]);
	}

	protected void awaitToast(final String text) {
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The back key on the newest shell activity, then a short run of the main looper. */
	protected void back() {
		HostLoop.currentShell().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(300);
	}

	protected void idle(long ms) {
		HostLoop.runUntil(new HostLoop.Condition() {
			public boolean met() {
				return false;
			}
		}, ms);
	}
}
