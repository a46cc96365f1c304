/*
 * The server is set up so that a message notification appears once the phone user logs in. Each
 * lib event is then raised in turn. STOP_NOTIFICATION_SHOW must remove the notification.
 * SYNC_UCIDHISTORY_REMOTE must pull an account logged in outside the SDK into the local history.
 * ENTER_SDKUI_LOGIN must reopen the login widget in a new shell with a relogin toast.
 */
package cn.uc.gamesdk.core;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;

import cn.uc.gamesdk.UiTestBase;
import cn.uc.gamesdk.core.control.UcidHistorySync;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.LibCallBackType;
import cn.uc.gamesdk.lib.net.ApiClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import example.HostLoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The events the lib raises through GlobalVars.libListener, for a user logged in on the login widget. */
public class LibEventsJobTest extends UiTestBase {

	/**
	 * Counts the notifications currently posted, read through Robolectric's shadow of the system
	 * NotificationManager.
	 */
	private int notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}

	/**
	 * Every event raised here is passed with code 0; only the event type differs.
	 */
	private void raise(LibCallBackType event) {
		GlobalVars.libListener.callback(0, event);
	}

	@Test
	public void libEventsHideNotificationsSyncHistoryAndReopenLogin() throws Exception {
		// The interval of 3, the tips delay and one queued message make a notification show after
		// login; the wait below confirms init copied the interval into GlobalVars.
		server.msgInterval = 3;
		server.tipsInfoDelay = 1;
		server.addMessage(1, "周末双倍经验", "");
		init();
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				return GlobalVars.msgInterval == 3;
			}
		});
		loginByPhone("13800000002");
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				return notifications() > 0;
			}
		});
		raise(LibCallBackType.STOP_NOTIFICATION_SHOW);
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				return notifications() == 0;
			}
		});

		// A second account is registered and logged in directly through ApiClient, outside the
		// SDK's login flow, so the server knows it but the local history does not yet.
		JSONObject other = new JSONObject().put("accountType", 0).put("account", "other_player").put("password",
				"secret123");
		assertTrue(ApiClient.send(server.getUrl(), "account.register", other).isSuccess());
		assertTrue(ApiClient.send(server.getUrl(), "account.login", other).isSuccess());
		assertFalse(UcidHistorySync.getHistory().contains("other_player"));
		raise(LibCallBackType.SYNC_UCIDHISTORY_REMOTE);
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				return UcidHistorySync.getHistory().contains("other_player");
			}
		});
		// The sync adds the remote account and keeps the account already logged in on this device.
		assertTrue(UcidHistorySync.getHistory().contains("13800000002"));

		// The shell count is taken before the relogin event, so exactly one new shell can be
		// checked for afterwards.
		int shells = HostLoop.shells.size();
		raise(LibCallBackType.ENTER_SDKUI_LOGIN);
		// The reopened widget is looked up by an EditText holding the logged-in phone number.
		view(EditText.class, "13800000002");
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(shells + 1, HostLoop.shells.size());
	}
}
