/*
 * A process-wide singleton that tracks the SDK's shell activities and routes screen requests to
 * them. The shell reports lifecycle events through route(Activity), which gives one
 * ShellController per Activity, and whichever controller last handled create or newIntent becomes
 * current. route(Bundle) posts a request to current on the main thread. While no shell is current
 * and a dialog or the launcher covers the screen, only the latest request is held, and release
 * later sends it to current or starts a new shell. The view and dialog counters, together with
 * finishIfEmpty, close the shell once it shows nothing.
 */
package cn.uc.gamesdk.core.notice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import cn.uc.gamesdk.bridge.WebBridge;
import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.core.view.launcher.LauncherController;
import cn.uc.gamesdk.core.view.widget.control.AbsLoginWidgetCtrl;
import cn.uc.gamesdk.core.view.widget.loginwidget.LoginWidgetManager;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK界面状态及到SDK Activity(壳的IActivityControl)控制器的路由
 */
public class ControllerRouter {

	private static final String TAG = "ControllerRouter";
	/**
	 * A "result" event with this request code is treated as the file chooser's answer and passed
	 * to the callback from setFileCallback.
	 */
	private static final int FILE_CHOOSER_REQUEST = 101;
	private static ControllerRouter instance = null;

	/**
	 * One entry per Activity, removed on that activity's "destroy" event.
	 */
	private final Map<Activity, ShellController> controllers = new HashMap<Activity, ShellController>();
	// 当前打开的SDK Activity的控制器
	private ShellController current = null;
	/**
	 * Never drops below zero, and is reset to 0 when the current activity is destroyed.
	 */
	private int viewCount = 0;
	private int dialogCount = 0;
	private boolean reloginPending = false;
	// 启动页或对话框显示期间暂缓的界面请求
	private Bundle held = null;
	/**
	 * Used once: deliverFile takes it and clears it before calling it, so a second result finds no
	 * callback.
	 */
	private ValueCallback<Uri> fileCallback = null;

	public static synchronized ControllerRouter getInstance() {
		if (instance == null) {
			instance = new ControllerRouter();
		}
		return instance;
	}

	/** 返回该Activity的控制器 */
	public synchronized ActivityController route(Activity activity) {
		// Created on first use, so an activity gets the same controller for all of its events
		// until destroy removes it.
		ShellController controller = controllers.get(activity);
		if (controller == null) {
			controller = new ShellController(activity);
			controllers.put(activity, controller);
		}
		return controller;
	}

	/** 把界面请求({"intent"}或其data)交给已打开的SDK Activity；启动页或对话框显示时暂缓 */
	public void route(Bundle bundle) {
		Bundle data = dataOf(bundle);
		if (data == null) {
			return;
		}
		ShellController target;
		synchronized (this) {
			target = current;
			if (target == null) {
				// With no shell open and nothing covering the screen, the request is dropped. Only
				// a covered request is held, and a newer one overwrites an older held one.
				if (isCovered()) {
					Logger.debug(TAG, "route", "启动页或对话框显示中，暂缓打开界面");
					held = data;
				}
				return;
			}
		}
		target.post(data);
	}

	public synchronized boolean isOpen() {
		// LoginWidgetLauncher uses this to decide between routing a request and starting a new
		// shell.
		return current != null || viewCount > 0 || isCovered();
	}

	/** 标记需要重新登录：下一个打开的界面先关闭当前H5页面 */
	public synchronized void showLogin() {
		// Consumed by the next open call: if that call finds a bridge, the current H5 page is
		// destroyed before the new screen is shown.
		reloginPending = true;
	}

	public synchronized void setFileCallback(ValueCallback<Uri> callback) {
		fileCallback = callback;
	}

	public void notifyLauncherHidden() {
		// Hiding the launcher may uncover the screen, so any held request is sent now.
		release();
	}

	public synchronized void onViewAdded() {
		viewCount++;
	}

	public void onViewRemoved() {
		synchronized (this) {
			viewCount = Math.max(0, viewCount - 1);
		}
		finishIfEmpty();
	}

	public synchronized void onDialogShow() {
		dialogCount++;
	}

	public void onDialogDismiss() {
		synchronized (this) {
			dialogCount = Math.max(0, dialogCount - 1);
		}
		// release queues its open before finishIfEmpty queues its check on the same handler, so
		// the new screen is in place before the emptiness check runs.
		release();
		finishIfEmpty();
	}

	private boolean isCovered() {
		return dialogCount > 0 || LauncherController.getInstance().isShowing();
	}

	private static Bundle dataOf(Bundle bundle) {
		// A bundle built by intentBundle is unwrapped to the Intent's "data" extra, and any other
		// bundle is taken as the data itself. For example, dataOf(intentBundle(d)) gives back d,
		// and a null Intent gives null.
		if (bundle != null && bundle.containsKey("intent")) {
			Intent intent = bundle.getParcelable("intent");
			return intent == null ? null : intent.getBundleExtra("data");
		}
		return bundle;
	}

	private synchronized boolean takeRelogin() {
		// Reading and clearing happen in one locked step, so only one open call acts on a relogin
		// request.
		boolean pending = reloginPending;
		reloginPending = false;
		return pending;
	}

	private void release() {
		Bundle data;
		ShellController target;
		synchronized (this) {
			// If nothing is held, or the screen is still covered, the request keeps waiting.
			if (held == null || isCovered()) {
				return;
			}
			data = held;
			held = null;
			target = current;
		}
		if (target != null) {
			target.post(data);
		} else {
			startShell(data);
		}
	}

	/** 交给壳的 {"intent": Intent}，Intent 的 data 为界面参数 */
	public static Bundle intentBundle(Bundle data) {
		Intent intent = new Intent();
		intent.putExtra("data", data);
		// SINGLE_TOP lets a shell already on top take the request as a new intent instead of
		// creating another instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		bundle.putParcelable("intent", intent);
		return bundle;
	}

	/** 通过壳的侦听器启动SDK Activity */
	private static void startShell(Bundle data) {
		// Code 0 with the intent bundle asks the shell's listener to start the SDK Activity.
		CoreDispatcher.getInstance().getSdkCallbackListener().callback(0, intentBundle(data));
	}

	private void deliverFile(Uri uri) {
		ValueCallback<Uri> callback;
		synchronized (this) {
			callback = fileCallback;
			fileCallback = null;
		}
		if (callback != null) {
			callback.onReceiveValue(uri);
		}
	}

	/** SDK Activity没有任何界面时关闭它 */
	private void finishIfEmpty() {
		// Posted, so the check runs on the main thread after any open already queued there.
		GlobalVars.globalHandler.post(new Runnable() {
			@Override
			public void run() {
				ShellController c;
				synchronized (ControllerRouter.this) {
					c = current;
					// While a dialog is still counted, the shell stays open even if it is empty.
					if (c == null || dialogCount > 0) {
						return;
					}
				}
				ViewGroup content = (ViewGroup) c.activity.findViewById(android.R.id.content);
				// The activity finishes only when it has no bridge and its content view has no
				// children, and only if it is not already finishing.
				if (c.bridge == null && (content == null || content.getChildCount() == 0)
						&& !c.activity.isFinishing()) {
					Logger.debug(TAG, "finishIfEmpty", "SDK界面已全部关闭");
					c.activity.finish();
				}
			}
		});
	}

	private final class ShellController implements ActivityController {
		final Activity activity;
		WebBridge bridge = null;

		ShellController(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void handle(Bundle params) {
			String event = params == null ? null : params.getString("event");
			Logger.debug(TAG, "handle", "event = " + event);
			if ("create".equals(event) || "newIntent".equals(event)) {
				synchronized (ControllerRouter.this) {
					// Every create or newIntent makes this controller current, so later requests
					// go to the most recent shell.
					current = this;
				}
				open(params.getBundle("data"));
			} else if ("result".equals(event)) {
				if (params.getInt("requestCode") == FILE_CHOOSER_REQUEST) {
					Intent intent = params.getParcelable("intent");
					// A cancelled result or a missing intent delivers null, which still uses up
					// the callback.
					deliverFile(params.getInt("resultCode") == Activity.RESULT_OK && intent != null ? intent.getData()
							: null);
				}
			} else if ("key".equals(event)) {
				int keyCode = params.getInt("keyCode");
				KeyEvent keyEvent = params.getParcelable("keyEvent");
				boolean back = keyCode == KeyEvent.KEYCODE_BACK;
				// A key goes first to the login widgets. A back key is also treated as handled
				// while widgets are locked, or when the H5 page can go back. The shell reads the
				// outcome back from "handled".
				boolean handled = keyEvent != null && LoginWidgetManager.dispatchKeyEvent(activity, keyCode, keyEvent);
				handled = handled || (back && LoginWidgetManager.isWidgetsLocked())
						|| (back && bridge != null && bridge.goBack());
				params.putBoolean("handled", handled);
			} else if ("destroy".equals(event)) {
				if (bridge != null) {
					bridge.destroy();
					bridge = null;
				}
				synchronized (ControllerRouter.this) {
					controllers.remove(activity);
					// Only the current controller resets current and the view count; destroying an
					// older shell leaves both alone.
					if (current == this) {
						current = null;
						viewCount = 0;
					}
				}
			}
		}

		void post(final Bundle data) {
			GlobalVars.globalHandler.post(new Runnable() {
				@Override
				public void run() {
					open(data);
				}
			});
		}

		/** login_view_type打开登录框，url打开H5页面 */
		void open(Bundle data) {
			if (data == null) {
				// With nothing to show, the shell is closed if it is empty.
				finishIfEmpty();
				return;
			}
			if (activity.isFinishing()) {
				// A finishing activity cannot show the screen, so the request goes out to start a
				// new shell instead.
				startShell(data);
				return;
			}
			// takeRelogin runs even when there is no bridge, so the flag is used up either way.
			if (takeRelogin() && bridge != null) {
				bridge.destroy();
				bridge = null;
			}
			int viewType = data.getInt("login_view_type", 0);
			String url = data.getString("url");
			// A positive login_view_type takes precedence over url. If no widget exists for that
			// type, url is not tried and the request ends at the warning below.
			if (viewType > 0) {
				AbsLoginWidgetCtrl widget = LoginWidgetManager.getWidget(viewType, activity);
				if (widget != null) {
					widget.show();
					return;
				}
			} else if (StringUtil.isNotEmpty(url)) {
				// One bridge is reused, so each later url loads into the same page.
				if (bridge == null) {
					bridge = new WebBridge(activity);
					bridge.attach();
				}
				bridge.loadUrl(url);
				return;
			}
			Logger.warn(TAG, "open", "无法打开的界面: " + data);
			finishIfEmpty();
		}
	}
}
