/*
 * A thin, non-indeterminate progress bar drawn with three gradient layers. It shows itself while
 * progress is 0–99 and hides 400 ms after any other value, such as 100. Visibility changes are
 * always posted to the UI thread through the two Runnables. Hiding goes through the Timer, which
 * holds at most one pending hide task at a time. The bar starts out GONE, so it first appears only
 * on a progress value below 100.
 */
package cn.uc.gamesdk.bridge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import cn.uc.gamesdk.lib.text.DisplayUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
* 加粗进度条,能够在进度值到达100时,自动隐藏.
*/
public class BridgeProgressBar extends ProgressBar {
	/**
	 * Each instance owns its own Timer thread; delayHide reuses it for every hide request.
	 */
	private Timer timer = new Timer();

	private TimerTask hideTask = null;

	private Runnable showRunnable = new Runnable() {

		@Override
		public void run() {
			setVisibility(VISIBLE);
		}

	};

	private Runnable hideRunnable = new Runnable() {

		@Override
		public void run() {
			setVisibility(GONE);
		}
	};

	public BridgeProgressBar(Context context) {
		super(context);
		init();

	}

	public BridgeProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();

	}

	public BridgeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	/**
	 * Replacing the pending task restarts the delay. Example: values of 100 at t=0 and again at
	 * t=300 ms cancel the first task, so the bar hides at t=700 ms. Synchronization keeps two
	 * callers from both scheduling a task.
	 */
	private synchronized void delayHide(int delay) {
		if (hideTask != null) {
			hideTask.cancel();
		}
		hideTask = new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the Timer thread, so the visibility change is posted to
				// the view's UI thread instead of being made here.
				post(hideRunnable);
			}
		};
		timer.schedule(hideTask, delay);
	}

	/**
	 * Corner radius 0 gives square ends. The progress and secondaryProgress layers are wrapped in
	 * left-gravity horizontal ClipDrawables, so they grow from the left as the level rises.
	 */
	private Drawable getDiyProgressDrawable() {
		int backgroundColors[] = new int[3];
		backgroundColors[0] = Color.parseColor("#ff9d9e9d");
		backgroundColors[1] = Color.parseColor("#ff5a5d5a");
		backgroundColors[2] = Color.parseColor("#ff747674");
		GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				backgroundColors);
		background.setCornerRadius(DisplayUtil.dpToPx(0));
		
		int secondaryColors[] = new int[3];
		secondaryColors[0] = Color.parseColor("#ff9dbbbb");
		secondaryColors[1] = Color.parseColor("#ff5abbbb");
		secondaryColors[2] = Color.parseColor("#ff74bbbb");
		GradientDrawable secondaryGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				secondaryColors);
		secondaryGradient.setCornerRadius(DisplayUtil.dpToPx(0));

		ClipDrawable secondaryProgress = new ClipDrawable(secondaryGradient, Gravity.LEFT,
				ClipDrawable.HORIZONTAL);

		int progressColors[] = new int[3];
		progressColors[0] = Color.parseColor("#ffffd300");
		progressColors[1] = Color.parseColor("#ffffb600");
		progressColors[2] = Color.parseColor("#ffffcb00");
		GradientDrawable progressGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				progressColors);
		progressGradient.setCornerRadius(DisplayUtil.dpToPx(0));

		ClipDrawable progress = new ClipDrawable(progressGradient, Gravity.LEFT,
				ClipDrawable.HORIZONTAL);

		LayerDrawable layers = new LayerDrawable(new Drawable[] { background,
				secondaryProgress, progress });
		// ProgressBar finds its layers by these ids to set their clip levels, so the ids must
		// match the layers passed in.
		layers.setDrawableByLayerId(android.R.id.progress, progress);
		layers.setDrawableByLayerId(android.R.id.secondaryProgress, secondaryProgress);
		layers.setDrawableByLayerId(android.R.id.background, background);
		return layers;
	}

	private void show(){
		post(showRunnable);
	}
	
	public void init() {
		setIndeterminate(false);
		setMinimumHeight(DisplayUtil.dpToPx(5));
		setProgressDrawable(getDiyProgressDrawable());
		setVisibility(GONE);
	}
	
	/*
	 * 重写setProgress,显示与隐藏通过post在UI线程进行
	 */
	@Override
	public synchronized void setProgress(int progress) {
		// Only 0–99 counts as loading. 100, anything above it and negative values all schedule the
		// delayed hide.
		if(progress >= 0 && progress < 100){
			show();
		}else{
			delayHide(400);
		}
		super.setProgress(progress);
	}
}
