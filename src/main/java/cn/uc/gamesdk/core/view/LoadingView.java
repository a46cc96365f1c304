/*
 * Shows a bar at the top of the screen with a spinner, SessionStore's auto-login prompt, a
 * countdown and a cancel button. show may run on any thread: it sets active and the countdown,
 * then posts open to the main handler, which builds the dialog only if hide has not run in
 * between. The ticker counts remaining down once per second on the handler and redraws the text.
 * stop ends the count, refresh redraws the text, and hide or a cancel removes the bar. All state
 * is static, and open dismisses before it builds, so at most one bar exists.
 */
package cn.uc.gamesdk.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.uc.gamesdk.core.control.SdkStateCtrl;
import cn.uc.gamesdk.core.control.SessionStore;
import cn.uc.gamesdk.core.controller.ConfigHolder;
import cn.uc.gamesdk.core.controller.InitNotifier;
import cn.uc.gamesdk.core.login.LoginFacade;
import cn.uc.gamesdk.core.view.prompt.ElapseConfig;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;

/**
 * 自动登录提示：显示 SessionStore 的登录提示和倒计时，取消按钮取消本次自动登录
 */
public class LoadingView {
	private static final String TAG = "LoadingView";

	private static Dialog dialog = null;
	private static TextView textView = null;
	// show 之后、hide 之前为 true；避免 hide 之后才执行的 show 再弹出窗口
	private static volatile boolean active = false;
	/**
	 * Seconds left in the countdown; 0 means no number is shown.
	 */
	private static volatile int remaining = 0;

	private static final Runnable ticker = new Runnable() {
		// Counts down before drawing. With remaining 3, open draws "(3)", and each following
		// second shows "(2)" and then "(1)". At 0 the suffix disappears and the ticker stops
		// rescheduling itself.
		public void run() {
			if (remaining > 0) {
				remaining--;
			}
			updateText();
			if (remaining > 0) {
				GlobalVars.globalHandler.postDelayed(this, 1000);
			}
		}
	};

	/** 调用线程任意；窗口在主线程上创建 */
	public static void show(final Context context) {
		active = true;
		boolean userChange = GlobalVars.gameParam != null && GlobalVars.gameParam.getFeatureSwitch() != null
				&& GlobalVars.gameParam.getFeatureSwitch().isEnableUserChange();
		// When user change is enabled, no countdown runs. Otherwise the configured seconds are
		// used, with negatives clamped, so -1 gives 0 and 5 gives 5.
		remaining = userChange ? 0 : Math.max(0, ElapseConfig.getElapseSeconds());
		GlobalVars.globalHandler.post(new Runnable() {
			public void run() {
				if (active) {
					open(context);
				}
			}
		});
	}

	/** 结束倒计时（工作线程） */
	public static void stop() {
		// Removing the queued tick and zeroing remaining stops the count; refresh then redraws the
		// text without the number on the main thread.
		GlobalVars.globalHandler.removeCallbacks(ticker);
		remaining = 0;
		refresh();
	}

	/** 关闭提示窗口（主线程） */
	public static void hide() {
		active = false;
		dismiss();
	}

	/** SessionStore 的提示改变后刷新文字 */
	public static void refresh() {
		GlobalVars.globalHandler.post(new Runnable() {
			public void run() {
				updateText();
			}
		});
	}

	/**
	 * 可显示窗口的 Activity：context 本身是 Activity 时返回它，否则是初始化时游戏的 Activity；都不可用时 null（只保留提示文字）。
	 */
	private static Activity findActivity(Context context) {
		Activity activity = context instanceof Activity ? (Activity) context : ConfigHolder.activity;
		return activity != null && !activity.isFinishing() ? activity : null;
	}

	private static void open(Context context) {
		// Clears any earlier dialog and tick first, so repeated show calls leave a single bar.
		dismiss();
		Activity activity = findActivity(context);
		if (activity == null) {
			// The ticker is not posted here, so remaining keeps its starting value until stop or
			// the next show.
			Logger.debug(TAG, "show", "没有可用的 Activity，只保留提示文字: " + SessionStore.getPrompt());
			return;
		}
		float density = activity.getResources().getDisplayMetrics().density;
		// 10 dp in pixels, for example 20 at density 2.0.
		int pad = (int) (10 * density);

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(0xCC000000);

		ProgressBar progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
		layout.addView(progress);

		TextView text = new TextView(activity);
		text.setTextColor(Color.WHITE);
		text.setPadding(pad, 0, pad, 0);
		// A width of 0 with weight 1 gives the text all the space between the spinner and the
		// button.
		layout.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		Button cancel = new Button(activity);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancelLogin();
			}
		});
		layout.addView(cancel);

		Dialog d = new Dialog(activity);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(layout);
		d.setCanceledOnTouchOutside(false);
		// The dialog stays cancelable with back, and that cancel is handled exactly like the
		// button.
		d.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface di) {
				cancelLogin();
			}
		});
		Window window = d.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.TOP);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			// Without dimming and with NOT_TOUCH_MODAL, touches outside the bar reach the game
			// behind it.
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		}
		try {
			d.show();
		} catch (RuntimeException e) {
			Logger.warn(TAG, "show", "提示窗口无法显示: " + e);
			// On failure, dialog and textView stay null, so later ticks and refreshes draw nothing
			// and no countdown starts.
			return;
		}
		dialog = d;
		textView = text;
		updateText();
		if (remaining > 0) {
			GlobalVars.globalHandler.postDelayed(ticker, 1000);
		}
	}

	private static void cancelLogin() {
		Logger.debug(TAG, "cancel", "取消自动登录");
		LoginFacade.setLoginCancelled(true);
		LoginFacade.cancelElapseTimer();
		hide();
		// 与登录界面的取消相同：通知游戏 -600 并结束登录流程
		InitNotifier.notifyResult(-600, "取消登录");
		// clear runs after notifyResult has already captured the listener, so the -600 still
		// reaches the game.
		InitNotifier.clear();
		SdkStateCtrl.reset();
	}

	private static void updateText() {
		if (textView != null) {
			// Copied once, because stop may change remaining from a worker thread between the
			// check and the text.
			int left = remaining;
			textView.setText(SessionStore.getPrompt() + (left > 0 ? " (" + left + ")" : ""));
		}
	}

	private static void dismiss() {
		GlobalVars.globalHandler.removeCallbacks(ticker);
		// The fields are cleared before dismiss, so even if dismiss throws, no stale dialog stays
		// referenced.
		Dialog d = dialog;
		dialog = null;
		textView = null;
		if (d != null) {
			try {
				d.dismiss();
			} catch (RuntimeException e) {
				Logger.debug(TAG, "hide", "关闭提示窗口失败: " + e);
			}
		}
	}
}
