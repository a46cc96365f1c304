/*
 * Keeps one static, non-cancelable wait dialog with a spinner and a text over an Activity. show
 * does nothing if the dialog is already showing or if the context is not a live Activity. hide
 * dismisses the dialog but keeps the reference, while clear also drops it.
 */
package cn.uc.gamesdk.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.uc.gamesdk.lib.log.Logger;

/**
 * 登录框请求期间的等待遮罩（主线程调用）
 */
public class WindowStateCtrl {
	private static final String TAG = "WindowStateCtrl";

	private static Dialog dialog = null;

	public static void show(Context context) {
		// Only a dialog that is showing blocks this call; a hidden one is replaced by a new
		// dialog.
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			Logger.debug(TAG, "show", "context 不是可用的 Activity，不显示等待遮罩");
			return;
		}
		Activity activity = (Activity) context;
		// 16 dp in pixels, for example 48 at density 3.0.
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(activity);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(0xCC000000);
		layout.addView(new ProgressBar(activity));
		TextView text = new TextView(activity);
		text.setText("请稍候...");
		text.setTextColor(Color.WHITE);
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);

		Dialog d = new Dialog(activity);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(layout);
		d.setCancelable(false);
		if (d.getWindow() != null) {
			d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		try {
			d.show();
			// Stored only after show succeeds; on failure the earlier reference, if any, is kept.
			dialog = d;
		} catch (RuntimeException e) {
			Logger.warn(TAG, "show", "等待遮罩无法显示: " + e);
		}
	}

	public static void hide() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				Logger.debug(TAG, "hide", "关闭等待遮罩失败: " + e);
			}
		}
	}

	public static void clear() {
		// hide alone leaves the dismissed dialog referenced; clear drops it after hiding.
		hide();
		dialog = null;
	}
}
