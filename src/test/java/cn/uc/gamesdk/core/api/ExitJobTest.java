/*
 * Covers ExitSdk with an exit banner configured. During init the banner image is fetched from a
 * local socket that sends a truncated chunked response, and no partial file may be saved. After
 * login with a float button, the exit dialog is opened twice. "Continue" answers -703 and keeps
 * the SDK initialised. "Exit" answers -702 only after a 200 ms delay, clears init and account
 * state, and removes the float button.
 */
package cn.uc.gamesdk.core.api;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.uc.gamesdk.core.view.widget.exdialog.ExDialogLayout;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.global.GlobalVars;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import example.HostLoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExitJobTest extends JobBase {

	/**
	 * Returns the latest dialog after checking that it shows and holds an ExDialogLayout.
	 */
	private Dialog exitDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		ExDialogLayout layout = find(d.getWindow().getDecorView(), ExDialogLayout.class,
				new ArrayList<ExDialogLayout>()).get(0);
		// Exactly one image view in the layout must carry the Integer tag 1; none or several fail
		// the check.
		int contents = 0;
		for (ImageView v : find(layout, ImageView.class, new ArrayList<ImageView>())) {
			contents += Integer.valueOf(1).equals(v.getTag()) ? 1 : 0;
		}
		assertEquals(1, contents);
		return d;
	}

	/** Serves one banner image that breaks off after its first chunk. */
	private static ServerSocket brokenImageServer(final AtomicInteger served) throws Exception {
		// Port 0 picks a free port and backlog 1 allows one waiting connection; the thread serves
		// a single request and then ends.
		final ServerSocket images = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		new Thread(new Runnable() {
			public void run() {
				try {
					Socket s = images.accept();
					s.getInputStream().read(new byte[4096]);
					// The response declares chunked encoding and sends one 10-byte chunk (size a
					// in hex). It never sends the terminating zero-length chunk, so the download
					// is cut short.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n0123456789\r\n"
							.getBytes("US-ASCII"));
					s.close();
					// The counter rises only after the socket is closed, so the test's wait knows
					// the broken response was fully delivered.
					served.incrementAndGet();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		return images;
	}

	@Test
	public void exitDialogLetsThePlayerContinueOrExit() throws Exception {
		final AtomicInteger served = new AtomicInteger();
		ServerSocket images = brokenImageServer(served);
		Map<String, Object> banner = new HashMap<String, Object>();
		banner.put("id", "b1");
		banner.put("icon", "http://127.0.0.1:" + images.getLocalPort() + "/b1.png");
		Map<String, Object> banners = new HashMap<String, Object>();
		banners.put("type", 2);
		// The first entry is a plain string, not a map; the image fetch that follows shows the map
		// entry after it was still used.
		banners.put("params", Arrays.asList("not an object", banner));
		server.banners.add(banners);
		init();
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				return served.get() == 1;
			}
		});
		// Idles further, so any write of the broken image would already have happened before the
		// directory is checked.
		idle(500);
		String[] saved = new File(Environment.getExternalStorageDirectory(), "ucgamesdk/exitdialog").list();
		// A missing directory passes as well as an empty one.
		assertTrue(saved == null || saved.length == 0);
		images.close();

		login("exit01");
		call(Commands.CreateFloatButton, null);
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		// The float button is the content view's only child, so the child count shows whether it
		// exists.
		assertEquals(1, content.getChildCount());

		Answers stay = invoke(Commands.ExitSdk, null, game);
		Dialog d = exitDialog();
		clickable(d.getWindow().getDecorView(), "继续游戏").performClick();
		// -703 is the continue answer; the dialog closes and the SDK stays initialised.
		assertEquals(-703, stay.get(0)[0]);
		assertFalse(d.isShowing());
		assertTrue(GlobalVars.initSucceeded);

		Answers exit = invoke(Commands.ExitSdk, null, game);
		d = exitDialog();
		clickable(d.getWindow().getDecorView(), "退出游戏").performClick();
		// After 199 ms on the main looper no exit answer has arrived, and one more millisecond
		// delivers -702, which pins the delay at 200 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
		assertTrue(exit.got.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(-702, exit.get(0)[0]);
		assertFalse(GlobalVars.initSucceeded);
		// Exit resets global state: the account is empty and the float button is gone from the
		// content view.
		assertEquals("", GlobalVars.ucAccount);
		assertEquals(0, content.getChildCount());
	}
}
