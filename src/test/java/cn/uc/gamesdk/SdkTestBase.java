package cn.uc.gamesdk;

import android.os.Bundle;

import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.net.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		Bundle params = new Bundle();
		params.putString("gameId", "1001");
		params.putString("loginFaceType", "USE_WIDGET");
		call(Commands.InitSdk, params);
		await("InitSdk 0");
	}

	protected CoreDispatcher core() {
		return CoreDispatcher.getInstance();
	}
}
