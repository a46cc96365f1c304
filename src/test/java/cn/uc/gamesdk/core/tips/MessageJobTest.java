/*
 * Runs the message timer at a one-second interval after a phone login. The server holds five
 * messages of types 1 to 3, and only types 1 and 2 are requested for user_center. The ended
 * message and the one not yet started get no notification, which leaves two notifications plus a
 * summary, a bubble broadcast and a user_center count of 2. After Logout the timer stops, the
 * notifications are cleared, and the database keeps three rows for the user and none for the ended
 * message.
 */
package cn.uc.gamesdk.core.tips;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import cn.uc.gamesdk.UiTestBase;
import cn.uc.gamesdk.core.control.MenuTipsCtrl;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.context.SdkContext;
import cn.uc.gamesdk.lib.global.GlobalVars;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import example.HostLoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageJobTest extends UiTestBase {

	/**
	 * Collects EXTRA_TEXT from every posted notification; String.valueOf turns a missing text into
	 * the string null.
	 */
	private List<String> notificationTexts() {
		List<String> texts = new ArrayList<String>();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		return texts;
	}

	private int tipsRequests() {
		int n = 0;
		for (String s : server.calls.toArray(new String[0]))
			n += s.equals("msg.tips.list") ? 1 : 0;
		return n;
	}

	/**
	 * Counts the broadcasts sent with the bubble update action.
	 */
	private int bubbleBroadcasts() {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			n += "uc.bubble.update.action".equals(i.getAction()) ? 1 : 0;
		return n;
	}

	@Test
	public void timerFetchesStoresNotifiesAndStopsOnLogout() {
		long now = System.currentTimeMillis();
		server.msgInterval = 1;
		server.tipsInfoDelay = 1;
		Map<String, Object> business = new LinkedHashMap<String, Object>();
		business.put("business", "user_center");
		business.put("msgTypes", Arrays.<Object> asList(1, 2));
		server.businessMsgTypes.add(business);
		server.addMessage(1, "周末双倍经验", "http://127.0.0.1/event");
		server.addMessage(2, "新版本礼包", "").put("endTime", now + 3600 * 1000L);
		server.addMessage(1, "已结束的活动", "").put("endTime", now - 1000L);
		server.addMessage(2, "明天的活动", "").put("startTime", now + 3600 * 1000L);
		server.addMessage(3, "不请求的类型", "");
		init();
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				// Waits until init has applied the one-second interval from the server.
				return GlobalVars.msgInterval == 1;
			}
		});
		loginByPhone("13800000001");
		long ucid = GlobalVars.ucid;
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				return notificationTexts().size() == 3 && bubbleBroadcasts() > 0;
			}
		});
		// Two message notifications plus a summary that counts them.
		assertEquals(new HashSet<String>(Arrays.asList("周末双倍经验", "新版本礼包", "您有2条新消息")),
				new HashSet<String>(notificationTexts()));
		assertEquals(2, MenuTipsCtrl.getNotificationNumber("user_center"));
		idle(1500);
		// After another 1.5 s the repeated fetches have added no notifications.
		assertEquals(3, notificationTexts().size());
		call(Commands.Logout, null);
		// The first idle lets any fetch already under way finish, so the count below covers only
		// later requests.
		idle(1500);
		int requests = tipsRequests();
		idle(2500);
		// No requests in 2.5 s, more than two intervals: the timer has stopped.
		assertEquals(requests, tipsRequests());
		assertTrue(notificationTexts().isEmpty());
		SQLiteDatabase db = SdkContext.getDbConnection().db();
		// The ucid is turned into a string by concatenation with an empty literal.
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "message", "ucid=?", new String[] { "" + ucid }));
		// The message whose end time had passed was never stored.
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "message", "content=?", new String[] { "已结束的活动" }));
	}
}
