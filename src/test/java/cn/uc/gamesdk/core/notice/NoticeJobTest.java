/*
 * Covers notices in two ways. On the login screen, the notice label appears, the notice flagged to
 * open by itself shows its dialog once, and tapping the label opens another. Called directly,
 * NoticeCtrl.getNotice picks the notice with the smallest priority number and sets showDialog only
 * on the first fetch of a self-opening notice. It also serves the result from cache for five
 * minutes, which the server's request count shows.
 */
package cn.uc.gamesdk.core.notice;

import android.app.Dialog;
import android.widget.TextView;

import cn.uc.gamesdk.UiTestBase;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.global.UniversalCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import example.HostLoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class NoticeJobTest extends UiTestBase {

	/**
	 * Waits until exactly the given number of dialogs have been shown in total and the latest is
	 * on screen, then returns it.
	 */
	private Dialog awaitDialog(final int shown) {
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				return ShadowDialog.getShownDialogs().size() == shown && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void noticeShowsOnLoginScreenOpensByItselfOnceAndOnTap() {
		server.addNotice("维护通知", "今晚维护", 5, false);
		server.addNotice("开服公告", "新服今日开启", 1, true);
		init();
		call(Commands.Login, null);
		TextView label = view(TextView.class, "开服公告");
		// The dialog that opens by itself holds the content of the priority-1 notice.
		Dialog auto = awaitDialog(1);
		assertNotNull(find(auto.getWindow().getDecorView(), TextView.class, "新服今日开启"));
		auto.dismiss();
		label.performClick();
		Dialog tapped = awaitDialog(2);
		// The tapped dialog shows the notice title.
		assertNotNull(find(tapped.getWindow().getDecorView(), TextView.class, "开服公告"));
		idle(500);
		// Still two after the idle: the automatic dialog does not open again.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	/**
	 * Blocks the test thread for up to 20 seconds on a latch that the callback releases, and
	 * returns the data it received.
	 */
	private JSONObject fetch() throws InterruptedException {
		final JSONObject[] out = new JSONObject[1];
		final CountDownLatch done = new CountDownLatch(1);
		NoticeCtrl.getNotice(game, new UniversalCallback<JSONObject>() {
			public void callback(Integer status, JSONObject data) {
				out[0] = data;
				done.countDown();
			}
		});
		assertTrue(done.await(20, TimeUnit.SECONDS));
		return out[0];
	}

	/**
	 * Counts the notice-list requests the server has received.
	 */
	private int noticeRequests() {
		int n = 0;
		for (String s : server.calls.toArray(new String[0]))
			n += s.equals("msg.notice.list") ? 1 : 0;
		return n;
	}

	@Test
	public void highestPriorityFirstAutoOnceAndFiveMinuteCache() throws Exception {
		// Resets NoticeCtrl, whose fields are static, so the cache and the shown flag start empty.
		NoticeCtrl.reset();
		server.addNotice("B", "b", 3, true);
		server.addNotice("A", "a", 2, true);
		server.addNotice("C", "c", 9, false);
		JSONObject first = fetch();
		// A has priority 2, below B's 3 and C's 9, so it comes first.
		assertEquals("A", first.getString("title"));
		assertEquals("a", first.getString("content"));
		assertTrue(first.getBoolean("showDialog"));
		JSONObject second = fetch();
		assertEquals("A", second.getString("title"));
		// The second fetch returns the same notice but no longer asks for the dialog.
		assertFalse(second.getBoolean("showDialog"));
		// One request: the second fetch came from the cache.
		assertEquals(1, noticeRequests());
		server.addNotice("D", "d", 1, false);
		// Four minutes old: still cached, so the new D is not yet seen.
		ReflectionHelpers.setStaticField(NoticeCtrl.class, "lastFetchTime", System.currentTimeMillis() - 4 * 60 * 1000);
		assertEquals("A", fetch().getString("title"));
		assertEquals(1, noticeRequests());
		// Five minutes and 1 ms old: expired, so a new request brings D, whose priority 1 beats
		// A's 2.
		ReflectionHelpers.setStaticField(NoticeCtrl.class, "lastFetchTime", System.currentTimeMillis() - 5 * 60 * 1000 - 1);
		assertEquals("D", fetch().getString("title"));
		assertEquals(2, noticeRequests());
	}
}
