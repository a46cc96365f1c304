/*
 * Builds a floating button inside an Activity's content FrameLayout, places it by percentage of
 * the free space, shows an unread-count badge and opens the user center on click. attach builds
 * the views from FloatButtonConfig, registers a broadcast receiver and does the first placement
 * and badge read; update moves or hides the button; destroy unregisters the receiver and removes
 * the button. The button field doubles as the attached flag: attach does nothing while it is set,
 * and update and destroy do nothing while it is null. Placement and badge updates are posted as
 * Runnables, so they run later and check the fields again before touching views.
 */
package cn.uc.gamesdk.core.view.floatview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.core.config.FloatButtonParser;
import cn.uc.gamesdk.core.control.MenuTipsCtrl;
import cn.uc.gamesdk.core.control.PlatformCtrl;
import cn.uc.gamesdk.core.controller.InitNotifier;
import cn.uc.gamesdk.core.view.widget.util.WidgetDrawables;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.model.config.entity.BubbleStyle;
import cn.uc.gamesdk.lib.model.config.entity.FloatButtonConfig;
import cn.uc.gamesdk.lib.text.DisplayUtil;
import cn.uc.gamesdk.lib.text.StringUtil;

/**
 * 游戏界面上的浮动按钮：按x/y百分比放在Activity内容区，角标显示未读消息数，点击打开个人中心
 */
public class FloatButtonView {

	private static final String TAG = "FloatButtonView";
	/**
	 * Action of the broadcast that triggers a badge refresh; on Android 13 and above the receiver
	 * is registered as not exported, so broadcasts from other apps do not reach it there.
	 */
	private static final String BUBBLE_ACTION = "uc.bubble.update.action";
	private static final String DEFAULT_BUSINESS = "user_center";

	private Activity activity = null;
	private FrameLayout container = null;
	private FrameLayout button = null;
	private TextView badge = null;
	/**
	 * Business key passed to MenuTipsCtrl.getNotificationNumber; attach replaces it with the
	 * bubble's service name when that is non-empty, otherwise it stays "user_center".
	 */
	private String badgeBusiness = DEFAULT_BUSINESS;
	/**
	 * Positions as percentages of the free room; they are stored as given and clamped to 0..100
	 * only when offset applies them.
	 */
	private double xRatio;
	private double yRatio;

	/**
	 * Any matching broadcast only triggers a re-read of the count; the intent's extras are
	 * ignored.
	 */
	private final BroadcastReceiver bubbleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshBadge();
		}
	};

	public void attach(Activity act) {
		// A second attach while the button exists is ignored, so the receiver is never registered
		// twice for one button.
		if (act == null || button != null) {
			return;
		}
		// The content view is cast to FrameLayout because the button is positioned through
		// FrameLayout margins.
		container = (FrameLayout) act.findViewById(android.R.id.content);
		FloatButtonConfig config = new FloatButtonParser().getFloatButtonConfig(act);
		// When either is missing nothing is built and button stays null, so update and destroy
		// remain no-ops.
		if (container == null || config == null) {
			Logger.warn(TAG, "attach", "没有可放置浮动按钮的界面或配置");
			return;
		}
		activity = act;
		xRatio = config.getStartX();
		yRatio = config.getStartY();

		button = new FrameLayout(act);
		// Config sizes are in dp and converted to pixels; the face view gets exactly this size,
		// while the button itself wraps it.
		int w = DisplayUtil.dpToPx(config.getWidth());
		int h = DisplayUtil.dpToPx(config.getHeight());
		Drawable icon = WidgetDrawables.getDrawable(act, config.getDefaultIcon());
		View face;
		// Without the configured icon drawable, white "UC" text on a blue oval is used at the same
		// size.
		if (icon != null) {
			ImageView image = new ImageView(act);
			image.setImageDrawable(icon);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			face = image;
		} else {
			TextView text = new TextView(act);
			text.setText("UC");
			text.setTextColor(Color.WHITE);
			text.setGravity(Gravity.CENTER);
			GradientDrawable round = new GradientDrawable();
			round.setShape(GradientDrawable.OVAL);
			round.setColor(0xff2a6ebb);
			text.setBackgroundDrawable(round);
			face = text;
		}
		button.addView(face, new FrameLayout.LayoutParams(w, h));

		BubbleStyle bubble = config.getBubble();
		badge = new TextView(act);
		badge.setGravity(Gravity.CENTER);
		GradientDrawable badgeBg = new GradientDrawable();
		badgeBg.setShape(GradientDrawable.OVAL);
		// Without a bubble style the badge is red with a red border and white 10 dp text.
		badgeBg.setColor(bubble == null ? Color.RED : bubble.getBackgroundColor());
		badgeBg.setStroke(1, bubble == null ? Color.RED : bubble.getBorderColor());
		badge.setBackgroundDrawable(badgeBg);
		badge.setTextColor(bubble == null ? Color.WHITE : bubble.getFontColor());
		badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bubble == null ? 10 : bubble.getFontSize());
		// The badge stays hidden until refreshBadge reports a count above zero.
		badge.setVisibility(View.GONE);
		if (bubble != null && StringUtil.isNotEmpty(bubble.getService())) {
			badgeBusiness = bubble.getService();
		}
		// The badge is two fifths of the larger side, anchored top right: a 60 by 40 px face gives
		// 60 * 2 / 5 = 24 px.
		int badgeSize = Math.max(w, h) * 2 / 5;
		button.addView(badge, new FrameLayout.LayoutParams(badgeSize, badgeSize, Gravity.TOP | Gravity.RIGHT));

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.debug(TAG, "onClick", "浮动按钮被点击");
				// Notifies the click with code 0, then sets the float-menu flag before opening the
				// user center, so the flag is already true when that call runs.
				InitNotifier.notifyFloatButtonClick(0, "浮动按钮被点击");
				GlobalVars.isFromFloatMenu = true;
				PlatformCtrl.openUserCenter("个人中心");
			}
		});
		// The button wraps its content and is pinned top left, so place can move it solely through
		// leftMargin and topMargin.
		container.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			act.registerReceiver(bubbleReceiver, new IntentFilter(BUBBLE_ACTION), Context.RECEIVER_NOT_EXPORTED);
		} else {
			act.registerReceiver(bubbleReceiver, new IntentFilter(BUBBLE_ACTION));
		}
		// Both calls post their work, so the first position and count arrive after attach returns.
		place();
		refreshBadge();
	}

	/** x、y为屏幕百分比(0-100)，visible决定显示或隐藏 */
	public void update(double xRatio, double yRatio, boolean visible) {
		// Before a successful attach, or after destroy, the call is dropped and the ratios are not
		// stored.
		if (button == null) {
			return;
		}
		this.xRatio = xRatio;
		this.yRatio = yRatio;
		// Hiding uses GONE, and place still recomputes the margins so the new position holds once
		// the button is shown again.
		button.setVisibility(visible ? View.VISIBLE : View.GONE);
		place();
	}

	public void destroy() {
		if (button == null) {
			return;
		}
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; that case is only logged so the view is still removed.
			activity.unregisterReceiver(bubbleReceiver);
		} catch (IllegalArgumentException e) {
			Logger.warn(TAG, "destroy", "气泡广播未注册");
		}
		ViewGroup parent = (ViewGroup) button.getParent();
		if (parent != null) {
			parent.removeView(button);
		}
		// Clearing button lets a later attach build a fresh button and makes pending place
		// runnables return early.
		button = null;
		activity = null;
	}

	/** 在内容区完成布局后按比例放置 */
	private void place() {
		// Posted to the container so the sizes are read after its pending layout; before layout
		// getWidth can still be 0.
		container.post(new Runnable() {
			@Override
			public void run() {
				// destroy may run between post and run, so the button is checked again here.
				if (button == null) {
					return;
				}
				// Measuring with UNSPECIFIED gives the button's natural size, needed before the
				// free room can be computed.
				button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) button.getLayoutParams();
				// Room is container size minus button size: a 1080 px wide container, a 120 px
				// button and xRatio 25 give round(960 * 25 / 100) = 240 px from the left.
				lp.leftMargin = offset(xRatio, container.getWidth() - button.getMeasuredWidth());
				lp.topMargin = offset(yRatio, container.getHeight() - button.getMeasuredHeight());
				button.setLayoutParams(lp);
			}
		});
	}

	/**
	 * Clamps percent to 0..100 and negative room to 0: percent 150 with room 500 gives 500,
	 * percent -5 gives 0, and a button larger than the container gives 0.
	 */
	private static int offset(double percent, int room) {
		double p = Math.max(0, Math.min(100, percent));
		return (int) Math.round(Math.max(0, room) * p / 100);
	}

	/** 在后台读取消息数，回到主线程更新角标 */
	private void refreshBadge() {
		// The business key is copied so the posted read uses the value current at call time.
		final String business = badgeBusiness;
		// The count is read on the async handler and the result is applied on the global handler,
		// where the badge view is touched.
		GlobalVars.globalAsyncHandler.post(new Runnable() {
			@Override
			public void run() {
				final int count = MenuTipsCtrl.getNotificationNumber(business);
				GlobalVars.globalHandler.post(new Runnable() {
					@Override
					public void run() {
						if (badge != null) {
							// Counts above 99 show as "99+", e.g. 150; zero or a negative count
							// hides the badge.
							badge.setText(count > 99 ? "99+" : String.valueOf(count));
							badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
						}
					}
				});
			}
		});
	}
}
