package example;

import cn.uc.gamesdk.lib.net.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.SdkServer;

import static org.junit.Assert.assertTrue;

/**
 * Starts the example host under Robolectric (its Android host here): the server stand-in, the module's server
 * setting pointed at it, then the game activity, which calls InitSdk and then Login. Run it with the README's
 * command; each callback the game receives and each screen that opens is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
	@Test
	public void run() throws Exception {
		// The URL is read back from the running server, so the port passed here need not be known
		// in advance.
		SdkServer server = SdkServer.start(0);
		try {
			// Set before anything stores a setting or starts the game.
			cn.uc.gamesdk.lib.global.GlobalVars.context = RuntimeEnvironment.getApplication();
			Prefs.putString("serverUrl", server.getUrl());
			System.out.println("server stand-in at " + server.getUrl());
			HostLoop.startGame();
			// Passes once HostLoop has created the first shell activity; 30 000 ms is the upper
			// bound.
			assertTrue("the login screen did not open", HostLoop.runUntil(new HostLoop.Condition() {
				public boolean met() {
					return !HostLoop.shells.isEmpty();
				}
			}, 30000));
			System.out.println("callbacks: " + GameActivity.callbacks);
		} finally {
			// Stopped even when the wait fails or throws.
			server.stop();
		}
	}
}
