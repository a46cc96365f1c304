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

	private synchronized void delayHide(int delay) {
		if (hideTask != null) {
			hideTask.cancel();
		}
		hideTask = new TimerTask() {
			@Override
			public void run() {
				post(hideRunnable);
			}
		};
		timer.schedule(hideTask, delay);
	}

	private Drawable getDiyProgressDrawable() {
		int color[] = new int[3];
		color[0] = Color.parseColor("#ff9d9e9d");
		color[1] = Color.parseColor("#ff5a5d5a");
		color[2] = Color.parseColor("#ff747674");
		GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				color);
		d.setCornerRadius(DisplayUtil.dpToPx(0));
		
		int color2[] = new int[3];
		color2[0] = Color.parseColor("#ff9dbbbb");
		color2[1] = Color.parseColor("#ff5abbbb");
		color2[2] = Color.parseColor("#ff74bbbb");
		GradientDrawable d2 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				color2);
		d2.setCornerRadius(DisplayUtil.dpToPx(0));

		ClipDrawable proS = new ClipDrawable(d2, Gravity.LEFT,
				ClipDrawable.HORIZONTAL);

		int color3[] = new int[3];
		color3[0] = Color.parseColor("#ffffd300");
		color3[1] = Color.parseColor("#ffffb600");
		color3[2] = Color.parseColor("#ffffcb00");
		GradientDrawable d3 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				color3);
		d3.setCornerRadius(DisplayUtil.dpToPx(0));

		ClipDrawable pro = new ClipDrawable(d3, Gravity.LEFT,
				ClipDrawable.HORIZONTAL);

		LayerDrawable lay = new LayerDrawable(new Drawable[] { d,
				proS, pro });
		lay.setDrawableByLayerId(android.R.id.progress, pro);
		lay.setDrawableByLayerId(android.R.id.secondaryProgress, proS);
		lay.setDrawableByLayerId(android.R.id.background, d);
		return lay;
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
		if(progress >= 0 && progress < 100){
			show();
		}else{
			delayHide(400);
		}
		super.setProgress(progress);
	}
}
