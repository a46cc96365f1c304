/*
 * Runs a login flow of widget views laid over an activity's content layout. Subclasses build a
 * widget for each show type and answer key presses. This class keeps a stack of hidden widgets and
 * a list of attached views, and it reuses a stacked widget when its type is asked for again. View
 * changes are posted to a main-looper handler, while the stack is guarded by the instance monitor
 * plus stackLock. setShowType picks the current widget before show, and dismiss tears everything
 * down and reports the last show type to finishCallback.
 */
package cn.uc.gamesdk.core.view.widget.control;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.uc.gamesdk.core.control.SdkStateCtrl;
import cn.uc.gamesdk.core.config.RexManager;
import cn.uc.gamesdk.core.config.ResUpdateCtrl;
import cn.uc.gamesdk.core.controller.InitNotifier;
import cn.uc.gamesdk.core.notice.ControllerRouter;
import cn.uc.gamesdk.core.notice.NoticeCtrl;
import cn.uc.gamesdk.core.view.WindowStateCtrl;
import cn.uc.gamesdk.core.view.widget.controls.BaseWidget;
import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.log.StatReporter;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.service.CommonService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public abstract class AbsLoginWidgetCtrl extends BaseWidgetCtrl {

	private static final String TAG = "AbsLoginWidgetCtrl";

	/** 当前显示widget堆栈 */
	private Stack<BaseWidget> widgetStack = null;

	/** 已经add的view */
	private List<BaseWidget> attachedViews = null;

	/**
	 * Second lock for widgetStack; the synchronized methods that touch the stack take it after the
	 * instance monitor.
	 */
	private Object stackLock = null;

	/** 当前显示方式 */
	private int currentShowType = -1; //default

	/**
	 * Parent layout that widgets are added to; getMainContent retries the lookup if the
	 * constructor found none.
	 */
	private FrameLayout mainContent = null;

	protected Activity activity;

	/**
	 * Widget on screen or about to be shown; null after hideCurrent or dismiss, or when
	 * showPrevious finds an empty stack.
	 */
	protected BaseWidget currentWidget = null;

	protected final Handler handler;

	/**
	 * Called with currentShowType and the activity once dismiss has detached every view.
	 */
	protected UniversalCallback<Activity> finishCallback = null;

	/**
	 * Message codes for handler: shown shows the window state through WindowStateCtrl, and hidden
	 * hides and clears it.
	 */
	public static final int STATE_SHOWN = 1;
	public static final int STATE_HIDDEN = 2;

	public AbsLoginWidgetCtrl(Activity activity, UniversalCallback<Activity> finishCallback) {
		this.activity = activity;
		this.finishCallback = finishCallback;

		// activity must already be set, because the lookup reads its window.
		this.mainContent = findMainContent();
		this.widgetStack = new Stack<BaseWidget>();
		this.attachedViews = new ArrayList<BaseWidget>();
		this.stackLock = new Object();
		// Bound to the main looper, so posted runnables touch views on the UI thread even when
		// callers are on other threads; returning false lets Handler's own handleMessage run after
		// the callback.
		handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case STATE_SHOWN:
					WindowStateCtrl.show(GlobalVars.context);
					break;
				case STATE_HIDDEN:
					WindowStateCtrl.hide();
					WindowStateCtrl.clear();
					break;
				}
				return false;
			}
		});
	}

	protected abstract BaseConfig getConfig();

	/**
	 * Reads mContentParent from the internal PhoneWindow class by reflection; on any failure it
	 * logs and falls back to the activity's content view.
	 */
	private FrameLayout findMainContent() {
		try {
			// 通过反射获取PhoneWindow的内容布局
			Class<?> phoneWindowClass = Class.forName("com.android.internal.policy.impl.PhoneWindow");
			phoneWindowClass.getDeclaredFields();
			// The field is read from the activity's own window instance; a missing class or field,
			// or a parent that is not a FrameLayout, throws and lands in the catch.
			Field field = phoneWindowClass.getDeclaredField("mContentParent");
			field.setAccessible(true);
			Object contentParent = field.get(activity.getWindow());
			if (contentParent instanceof ViewGroup) {
				mainContent = (FrameLayout) contentParent;
			}
		} catch (Exception e) {
			Logger.log(TAG, "getMainContent", "INNER", "获取windows主布局失败", e,
					2, "core_3.4.5.1");
		}
		// 新版系统没有该类时使用Activity的内容布局
		if (mainContent == null && activity.findViewById(android.R.id.content) instanceof FrameLayout) {
			// Fallback used when reflection fails; if the content view is not a FrameLayout
			// either, null is returned. The field is set as well as returned.
			mainContent = (FrameLayout) activity.findViewById(android.R.id.content);
		}
		return mainContent;
	}

	private FrameLayout getMainContent() {
		// Looks the layout up again on each call until one is found.
		if (mainContent == null) {
			mainContent = findMainContent();
		}
		return mainContent;
	}

	protected synchronized void removeWidgetView(BaseWidget widget) {
		// attachedViews makes add and remove idempotent, so the router hears of each view once per
		// attach.
		if (attachedViews.contains(widget)) {
			getMainContent().removeView(widget);
			ControllerRouter.getInstance().onViewRemoved();
			attachedViews.remove(widget);
		}
	}

	protected synchronized void addWidgetView(BaseWidget widget, ViewGroup.LayoutParams params) {
		if (!attachedViews.contains(widget)) {
			getMainContent().addView(widget, params);
			ControllerRouter.getInstance().onViewAdded();
			attachedViews.add(widget);
		}
	}

	private synchronized boolean isStackEmpty() {
		synchronized (stackLock) {
			return widgetStack.isEmpty();
		}
	}

	/**
	 * 设置当前显示方式
	 * 
	 * @param showType
	 */
	public AbsLoginWidgetCtrl setShowType(int showType) {
		this.currentShowType = showType;
		this.currentWidget = obtainWidget(showType);
		return this;
	}

	/**
	 * 分发keydown事件
	 * 
	 * @param keyCode
	 * @param event
	 */

	public final boolean dispatchKeyDown(int keyCode, KeyEvent event) {
		// Goes through keyCallback so that the subclass answers in handleKeyDown; the key code is
		// taken from the event.
		return keyCallback.onKeyDown(event.getKeyCode(), event);
	}

	/**
	 * 通过showType创建view
	 * 
	 * @param showType
	 */
	protected abstract BaseWidget createWidget(int showType);

	protected synchronized void pushWidget(BaseWidget widget) {
		synchronized (stackLock) {
			// Null and already stacked widgets are ignored, so a widget is on the stack at most
			// once.
			if (widgetStack.contains(widget) || widget == null)
				return;
			widgetStack.push(widget);
		}
	}

	private KeyEvent.Callback keyCallback = new KeyEvent.Callback() {

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			return false;
		}

		@Override
		public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
			return false;
		}

		@Override
		public boolean onKeyLongPress(int keyCode, KeyEvent event) {
			return false;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			return handleKeyDown(keyCode, event);
		}
	};

	protected abstract boolean handleKeyDown(int keyCode, KeyEvent event);

	/**
	 * 显示当前view
	 */
	public synchronized boolean show() {
		// Work happens later on the main thread; true is returned at once whatever the outcome.
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (currentWidget != null) {
					try {
						StatReporter.record("LW_OPEN_SUCC");
						// A widget set to GONE by hideCurrent is still attached, so it is only
						// made visible again; otherwise the activity window is dimmed behind the
						// widget and the widget is added centered at its own size.
						if (View.GONE == currentWidget.getVisibility())
							currentWidget.setVisibility(View.VISIBLE);
						else {
							WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
							lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
							lp.format = PixelFormat.TRANSLUCENT;
							lp.dimAmount = 0.6f;
							activity.getWindow().setAttributes(lp);

							FrameLayout.LayoutParams contentViewlp = new FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
							contentViewlp.gravity = Gravity.CENTER;
							addWidgetView(currentWidget, contentViewlp);
						}
					} catch (Exception e) {
						StatReporter.record("LW_OPEN_FAIL");
						Logger.error(TAG, "showView", "addView error");
					}
				} else {
					Logger.error(TAG, "showView", "current layout is null");
					StatReporter.record("LW_OPEN_FAIL");
				}
			}
		});
		return true;
	}

	/**
	 * @return 数据type表示当前需要显示的view
	 */
	protected synchronized BaseWidget obtainWidget(int type) {
		synchronized (stackLock) {
			// Each listed type records a stat event; any other type records none.
			switch (type) {
			case 3:
				StatReporter.record("LW_SHOW_TYPE_TICKET_LOGIN");
				break;
			case 4:
				StatReporter.record("LW_SHOW_TYPE_REGISTER_PASSWORD");
				break;
			case 5:
				StatReporter.record("LW_SHOW_TYPE_REGISTER_SUCCESS");
				break;
			case 2:
				StatReporter.record("LW_SHOW_TYPE_SMSCODE_LOGIN");
				break;
			case 1:
				StatReporter.record("LW_SHOW_TYPE_SMSCODE_SEND");
				break;
			case 6:
				StatReporter.record("LW_SHOW_TYPE_UC_LOGIN");
				break;
			case 8:
				StatReporter.record("LW_SHOW_TYPE_INIT_LOGIN_INFO");
				break;
			case 7:
				StatReporter.record("LW_SHOW_TYPE_UPDATE_PASSWORD");
				break;
			}
			int count = 0;
			// Stack iterates from bottom to top, so count is the index from the bottom. Example:
			// stack A(type 3), B, C with C on top, asked for type 3: popWidgetsAbove(0) pops and
			// detaches C and then B, and A is popped and returned while still attached. With no
			// match, createWidget builds a new widget.
			for (BaseWidget widget : widgetStack) {
				if (widget != null && widget.getMode() == type) {
					popWidgetsAbove(count);
					return widgetStack.pop();
				}
				count++;
			}
			return createWidget(type);
		}
	}

	/**
	 * 取消登录：未跳转H5时关闭所有view并通知取消
	 */
	protected void cancelLogin() {
		//取消登录
		if (!GlobalVars.isJumpToH5FromWidget) {
			// dismiss only queues the teardown, so the result is reported without waiting for the
			// views to be removed.
			dismiss();
			InitNotifier.notifyResult(-600, "取消登录");
			InitNotifier.clear();

			// After reporting, SDK state is reset and the resource unzip check and assets copy are
			// started.
			SdkStateCtrl.reset();
			CommonService.currentNativeSourcePageInfo = null;
			GlobalVars.isSdkShowing = false;

			ResUpdateCtrl.asyncCheckUnzip();
			RexManager.startAssetsCopy();
		}
	}

	/**
	 * 关闭所有view并回调当前显示方式
	 */
	public synchronized void dismiss() {
		synchronized (stackLock) {
			// The runnable empties the stack and then the current widget, calling onRefresh and
			// detaching each one, and finally reports currentShowType, which dismiss leaves
			// unchanged.
			handler.post(new Runnable() {

				@Override
				public void run() {
					while (!widgetStack.isEmpty()) {
						BaseWidget widget = widgetStack.pop();
						if (widget != null) {
							widget.onRefresh();
							removeWidgetView(widget);
						}
					}

					if (currentWidget != null) {
						currentWidget.onRefresh();
						removeWidgetView(currentWidget);
						currentWidget = null;
					}
					finishCallback.callback(currentShowType, activity);
				}
			});
		}
	}

	/**
	 * Pops down until index keepIndex is on top; callers must hold stackLock, as obtainWidget does.
	 */
	protected boolean popWidgetsAbove(int keepIndex) {
		// 将keepIndex以上的数据清除
		int stackSize = widgetStack.size();
		// Pops from the top down until the size is keepIndex+1. For size 4 and keepIndex 1,
		// indices 3 and 2 are popped and detached; a keepIndex at or above the top pops nothing.
		for (int i = stackSize - 1; i > keepIndex; i--) {
			removeWidgetView(widgetStack.pop());
		}
		return true;
	}

	protected synchronized BaseWidget popWidget() {
		synchronized (stackLock) {
			BaseWidget widget = null;
			// Returns null on an empty stack instead of throwing.
			if (!widgetStack.isEmpty()) {
				widget = widgetStack.pop();
			}
			return widget;
		}
	}

	/**
	 * 如相当于window的hide操作
	 */
	protected synchronized void hideCurrent() {
		NoticeCtrl.setAutoShow(false);
		// Kept on the stack so showPrevious or obtainWidget can bring it back; a null or already
		// stacked widget is ignored by pushWidget. The runnable hides this widget, not one chosen
		// after this call.
		pushWidget(currentWidget);
		final BaseWidget hidden = currentWidget;
		currentWidget = null;
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (hidden != null) {
					hidden.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 返回到上一个view
	 */
	protected synchronized void showPrevious() {
		// currentWidget is set right away, and the runnable shows the value popped here.
		final BaseWidget previous = popWidget();
		// With an empty stack, currentWidget becomes null and nothing is posted.
		currentWidget = previous;
		if (previous != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					previous.setVisibility(View.VISIBLE);
				}
			});
		}
	}
}
