/*
 * Fetches the game notice list from the SDK server, keeps it sorted by priority in a static cache
 * for five minutes, and passes the top notice to callers. getNotice runs fetchGameNotice on a new
 * thread, builds a title/content/showDialog object from the first notice and reports it through
 * the callback. showNoticeDialog separately posts the dialog to the main thread. The auto-show
 * flag lets an auto notice request the dialog only once, until setAutoShow(true) or reset turns it
 * back on.
 */
package cn.uc.gamesdk.core.notice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.bridge.api.ServiceResult;
import cn.uc.gamesdk.core.view.widget.notice.NoticeDialogConfig;
import cn.uc.gamesdk.core.view.widget.notice.NoticeDialogController;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.service.SdkServerService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告控制源，负责获取公告和设置是否自动显示
 */
public class NoticeCtrl {

	private static final String TAG = "GameNoticeCtrl";
	/**
	 * 数据缓存时间,单位毫秒
	 */
	private static final int CACHE_TIMEOUT_MS = 5 * 60 * 1000;
	/**
	 * 公告消息类型
	 */
	private static final int NOTICE_MSG_TYPE = 1;
	/**
	 * 公告列表服务名
	 */
	private static final String NOTICE_LIST_SERVICE = "msg.notice.list";
	/**
	 * 最后一次获取公告时间标记
	 */
	private static long lastFetchTime = -1;
	/**
	 * 是否自动显示公告
	 */
	private static boolean autoShowEnabled = true;
	 /**
	 * 服务器实时返回的游戏公告列表
	 */
	private static ArrayList<JSONObject> notices = new ArrayList<JSONObject>();
	/**
	 * Bound to the main looper, so showNoticeDialog can build the dialog when called from any
	 * thread.
	 */
	private final static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Setting lastFetchTime to -1 forces the next fetchGameNotice to go to the server, because the
	 * current time minus -1 always exceeds the five-minute timeout.
	 */
	public static void reset() {
		notices.clear();
		lastFetchTime = -1;
		autoShowEnabled = true;
	}
	
	public static void getNotice(final Context context,
			final UniversalCallback<JSONObject> callback) {
		Logger.info(TAG, "getNotice", "getNotice");
		(new Thread(new Runnable() {
			@Override
			public void run() {
				// fetchGameNotice can return true from the cache while the list is empty, for
				// example after reset, so the size check is needed.
				if (fetchGameNotice() && notices.size() > 0) {
					JSONObject object = notices.get(0);
					try {
						String title = object.getString("content");
						String message = object.getString("contentDetail");
						boolean showDialog = false;
						if (object.optBoolean("isAuto", false)) {
							//使用后立即设置显示标志为false
							synchronized (NoticeCtrl.class) {
								if (autoShowEnabled) {
									showDialog = true;
									setAutoShow(false);
								}
							}
						}
						JSONObject data = new JSONObject();
						data.put("title", title);
						data.put("content", message);
						data.put("showDialog", showDialog);
						// Status -2 is passed on both the success and the failure path; callers
						// tell them apart by whether data is null.
						callback.callback(-2, data);
						return;
					} catch (JSONException e) {
						Logger.exception(TAG, "getNotice", "json", "", e, 62, "core_3.4.5.1");
					}
				}
				callback.callback(-2, null);
			}
		})).start();
	}

	public static void showNoticeDialog(final Context context, 
			final String title, final String content, int delayMillis) {
		// The dialog appears after delayMillis on the main thread, whichever thread calls this
		// method.
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				NoticeDialogConfig config = NoticeDialogController
						.getInstance().loadConfig();
				config.titleConfig.text = title;
				config.contentConfig.text = content;
				config.btnConfig.visibile = false;
				NoticeDialogController.showDialog(context, config);
				Logger.stat("widget_notice_dialog_show", "", "");
			}
		}, delayMillis);
	}

	public static synchronized void setAutoShow(boolean enabled) {
		autoShowEnabled = enabled;
	}

	private static synchronized boolean fetchGameNotice() {
		// Example: with lastFetchTime at t, a call at t+240000 ms returns true from the cache, and
		// a call at t+300001 ms fetches again.
		if (notices == null
				|| (System.currentTimeMillis() - lastFetchTime) > CACHE_TIMEOUT_MS) {
			Logger.info(TAG, "getGameNotice", "获取公告");
			SdkServerService service = new SdkServerService();
			JSONObject requestData = new JSONObject();
			try {
				JSONObject data = new JSONObject();
				data.put("msgType", NOTICE_MSG_TYPE);
				requestData.put("data", data);
				requestData.put("service", NOTICE_LIST_SERVICE);
				ServiceResult result = service.execute("callSdkServer",
						requestData, "");
				if (result.getStatus() == ServiceResult.Status.OK.ordinal()) {
					try {
						JSONObject json = new JSONObject(result.getMessage());
						JSONArray msgs = json.getJSONObject("data").getJSONArray(
								"msgs");
						// An empty msgs array keeps the previous list and falls through to return
						// false.
						if (msgs.length() > 0) {
							ArrayList<Integer> priorities = new ArrayList<Integer>();
							notices = new ArrayList<JSONObject>();
							for (int i=0; i< msgs.length(); i++) {
								JSONObject msg = msgs.getJSONObject(i);
								// Notices without a priority get Integer.MAX_VALUE and sort after
								// all others; priorities and notices grow in step, so the index
								// returned for one is valid for the other.
								int priority = msg.optInt("priority", Integer.MAX_VALUE);
								int index = findInsertIndex(priorities, 0, priorities.size(), priority);
								notices.add(index, msg);
							}
							lastFetchTime = System.currentTimeMillis();
							return true;
						}
					} catch (JSONException e) {
					}
					Logger.info(TAG, "getGameNotice", "没有可显示的公告");
				} else {
					Logger.error(TAG, "getGameNotice", "获取公告失败,status=" + result.getStatus());
				}
			} catch (JSONException e) {
				Logger.error(TAG, "getGameNotice",
						"创建JSON数据失败:" + e.getMessage());
			}
			// Failures also set lastFetchTime, so a failed fetch is not retried for five minutes,
			// and calls in that window return true with the old list.
			lastFetchTime = System.currentTimeMillis();
			return false;
		}
		return true;
	}
	
	// Binary search over the sorted priorities in [from, to); inserts data and returns its index
	private static int findInsertIndex(ArrayList<Integer> priorities, int from, int to, int data) {
		// Example: for priorities [1,3] and data 2, middle 1 holds 3>2, so the search moves to
		// [0,1); middle 0 holds 1<2, so it moves to [1,1); the empty range inserts at 1, giving
		// [1,2,3], and returns 1.
		int middle = (from+to)/2;
	    if (from >= to) {
	        priorities.add(middle, data);
	    } else {
	    	// An equal priority is inserted at middle, ahead of the matching entry, so notices
	    	// with equal priority are not necessarily kept in arrival order.
	    	if (priorities.get(middle) == data) {
	    		priorities.add(middle, data);
	    	}else if (priorities.get(middle) > data) {
	    		middle = findInsertIndex(priorities, from, middle, data);
	    	}else {
	    		middle = findInsertIndex(priorities, middle+1, to, data);
			}
	    }
	    return middle;
	}
}
