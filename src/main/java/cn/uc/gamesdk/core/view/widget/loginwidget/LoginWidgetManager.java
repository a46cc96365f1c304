/*
 * Keeps one login-widget controller per pair of view type and activity in a static two-level map,
 * and builds it through createWidget the first time the pair is asked for. Each controller
 * receives removeCallback, which deletes its pair and drops a view type once its inner map is
 * empty. dispatchKeyEvent walks the view types in keyPriority order and gives a key to the first
 * controller found for the activity. clearAll dismisses and removes every controller and also
 * resets the lock flag shared by setWidgetsLocked and isWidgetsLocked.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget;

import android.app.Activity;
import android.view.KeyEvent;

import cn.uc.gamesdk.core.view.widget.control.AbsLoginWidgetCtrl;
import cn.uc.gamesdk.core.view.widget.loginwidget.controller.ChangePasswordLayoutController;
import cn.uc.gamesdk.core.view.widget.loginwidget.controller.LoginLayoutController;
import cn.uc.gamesdk.core.view.widget.loginwidget.controller.LoginWidgetController;
import cn.uc.gamesdk.core.view.widget.loginwidget.controller.RegisterLayoutController;
import cn.uc.gamesdk.core.view.widget.loginwidget.controller.UpdatePasswordController;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 登录框管理器
 */
public class LoginWidgetManager {

	private static final String TAG = "LoginWidgetManager";
	/**
	 * key为登录框显示类型
	 */
	private static HashMap<Integer, HashMap<Activity, AbsLoginWidgetCtrl>> widgetMap = new HashMap<Integer, HashMap<Activity, AbsLoginWidgetCtrl>>();

	/**
	 * 锁定
	 */
	private static boolean widgetsLocked = false;

	/**
	 * 执行移除回调
	 */
	private static UniversalCallback<Activity> removeCallback = new UniversalCallback<Activity>() {
		// Both checks make a repeated call for an already removed pair do nothing.
		public void removeWidget(Integer viewType, Activity activity) {
			if (widgetMap.containsKey(viewType)) {
				HashMap<Activity, AbsLoginWidgetCtrl> ctrlHashMap = widgetMap
						.get(viewType);
				if (ctrlHashMap.containsKey(activity)) {
					ctrlHashMap.remove(activity);
					if (ctrlHashMap.isEmpty()) {
						widgetMap.remove(viewType);
					}
				}
			}
		}

		@Override
		public void callback(Integer key, Activity value) {
			// The callback key is the view type and the value is the activity whose controller is
			// dropped.
			removeWidget(key, value);
		}
	};

	/**
	 * Returns the cached controller or creates and caches one. A type outside 1 to 8 makes
	 * createWidget return null, and that null is stored too, so later calls for the same pair
	 * return null without building again.
	 */
	public static synchronized AbsLoginWidgetCtrl getWidget(int viewType,
			Activity activity) {
		HashMap<Activity, AbsLoginWidgetCtrl> viewMap = null;
		AbsLoginWidgetCtrl widget = null;
		if (widgetMap.containsKey(viewType)) {
			viewMap = widgetMap.get(viewType);
		} else {
			viewMap = new HashMap<Activity, AbsLoginWidgetCtrl>();
		}
		if (viewMap.containsKey(activity)) {
			widget = viewMap.get(activity);
		} else {
			widget = createWidget(activity, viewType);
			viewMap.put(activity, widget);
			// The inner map has to be put back when it was just created; for an existing map this
			// rewrites the same entry.
			widgetMap.put(viewType, viewMap);
		}
		return widget;
	}

	/**
	 * 创建Ctrl
	 * 
	 * @param activity
	 * @param showType
	 * @return
	 */
	private static AbsLoginWidgetCtrl createWidget(Activity activity,
			int showType) {
		AbsLoginWidgetCtrl widget = null;
		// Types 1 to 3 share the login layout controller and 4 to 5 the register controller; the
		// type is then stored on the controller through setShowType, whose result is returned.
		switch (showType) {
		case 1:
		case 2:
		case 3:
			widget = new LoginLayoutController(activity, removeCallback);
			break;
		case 4:
		case 5:
			widget = new RegisterLayoutController(activity, removeCallback);
			break;
		case 6:
			widget = new ChangePasswordLayoutController(activity, removeCallback);
			break;
		case 7:
			widget = new UpdatePasswordController(activity, removeCallback);
			break;
		case 8:
			widget = new LoginWidgetController(activity, removeCallback);
			break;
		default:
			return null;
		}
		return widget.setShowType(showType);
	}

	/**
	 * 将已有的AbsWidgetCtrl影藏
	 */
	public static synchronized void clearAll() {
		Logger.log(TAG, "clearWidgetStack",
				"clear ALL Widgets' stack");
		// Entries are removed through the inner iterator, so emptying a map while walking it does
		// not throw ConcurrentModificationException; the type keys stay, now pointing at empty
		// maps.
		Iterator<Integer> typeIt = widgetMap.keySet().iterator();
		while (typeIt.hasNext()) {
			Integer key = typeIt.next();
			HashMap<Activity, AbsLoginWidgetCtrl> viewMap = widgetMap.get(key);
			Iterator<Activity> viewIt = viewMap.keySet().iterator();
			while (viewIt.hasNext()) {
				AbsLoginWidgetCtrl controller = viewMap.get(viewIt.next());
				controller.dismiss();
				viewIt.remove();
			}
		}
		// 清除锁状态
		widgetsLocked = false;
	}

	/**
	 * 设置登录窗是否锁定
	 * 
	 * @param isLock
	 */
	public static void setWidgetsLocked(boolean isLock) {
		widgetsLocked = isLock;
	}

	// 键的响应优先级表，优先级高的键排前
	private static final int[] keyPriority = { 8, 7, 4, 5, 2, 1, 3, 6 };

	/**
	 * 分发按键事件给各个登录框处理，越靠前的处理权限越大，越后，越小。
	 * 
	 * @param activity
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public static boolean dispatchKeyEvent(Activity activity, int keyCode,
			KeyEvent event) {
		// Example: if the activity has controllers for types 2 and 6, type 2 comes earlier in
		// keyPriority and gets the key, and its result is returned even when false, so type 6 is
		// never asked. A type whose map lacks this activity gives null, and the loop moves on.
		for (int i = 0; i < keyPriority.length; i++) {
			if (!widgetMap.containsKey(keyPriority[i])) {
				continue;
			}
			// map中每个view启动时，在Activity中都唯一对应一个widget
			AbsLoginWidgetCtrl controller = widgetMap.get(keyPriority[i]).get(
					activity);
			if (controller != null) {
				return controller.dispatchKeyDown(keyCode, event);
			}
		}
		// 键盘没有用,则为false
		return false;
	}

	/**
	 * 登录窗是否锁定
	 * 
	 * @return
	 */
	public static boolean isWidgetsLocked() {
		return widgetsLocked;
	}
}
