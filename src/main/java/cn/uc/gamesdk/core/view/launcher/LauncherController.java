/*
 * Shows a full-screen loading overlay in an activity's window and controls how long it stays, as a
 * singleton. attach must run first. It locks the activity orientation and creates the window
 * manager, view, main-thread handler and timer that start, stop, updateMessage and showNotice all
 * use. start posts the overlay onto the main thread, restarts the two-second minimum clock and
 * steps the view's animation every 600 ms. stop waits its delay, then hides the overlay at once or
 * after the rest of the two seconds, and hiding tells ControllerRouter the overlay is gone.
 */
package cn.uc.gamesdk.core.view.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Surface;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import cn.uc.gamesdk.core.notice.ControllerRouter;
import cn.uc.gamesdk.core.view.widget.notice.NoticeDialogConfig;
import cn.uc.gamesdk.core.view.widget.notice.NoticeDialogController;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页控制器
 * <p>
 * 你应该使用它的对象实体来控制启动页
 * 
 * @see #start()
 * @see #stop(int, UniversalCallback)
 */
public class LauncherController {

	private static final String TAG = "LauncherCtrl";

	/**
	 * Minimum time in ms the overlay stays visible after start adds it.
	 */
	private static final int SHOW_DELAY_MS = 2000;
	/**
	 * Period in ms between animation steps.
	 */
	private static final int INTERVAL_MS = 600;

	// 单例实体
	private static LauncherController instance = null;
	// 窗口管理器
	private WindowManager windowManager = null;
	// 显示时间
	private long startTime = -1;
	// 引用Activity实体
	private Activity activity = null;
	// Launcher视图
	private LauncherView launcherView = null;
	// 计时器和定时任务
	private Timer timer = null;
	private TimerTask timerTask = null;
	// 用户界面更新句柄
	private Handler handler = null;
	// 2秒时间到标志
	private boolean delayPassed = false;

	// 显示启动页标志
	private Boolean shown = false;
	private UniversalCallback<Boolean> callback;

	// 私有构造器，单例模式
	private LauncherController() {
	}

	public static LauncherController getInstance() {
		if (instance == null) {
			instance = new LauncherController();
		}
		return instance;
	}

	/**
	 * Runs on the main thread. It removes the view only if start added it, then cancels the
	 * animation task and the whole timer. Because of that, attach must create a new Timer before
	 * start can schedule again.
	 */
	private void hideLauncher() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (shown) {
					if (shown) {
						windowManager.removeView(launcherView);
					}
					shown = false;
					if (timerTask != null) {
						timerTask.cancel();
						timerTask = null;
					}
					if (timer != null) {
						timer.cancel();
					}
					ControllerRouter.getInstance().notifyLauncherHidden();
				}
			}
		});
	}

	/**
	 * 将启动页关联到一个Activity
	 * 
	 * @param act
	 *            启动页处于该Activity的窗口管理器管理之下
	 * @return 返回关联到的Activity的启动页
	 */
	public LauncherController attach(Activity act) {
		this.activity = act;
		int orientation = this.activity.getResources()
				.getConfiguration().orientation;
		// Rotation is read only on Android 2.2 and later; earlier devices are treated as rotation
		// 0.
		int rotation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? this.activity
				.getWindowManager()
				.getDefaultDisplay().getRotation() : 0;
		// Pins the activity to its current physical orientation so the launcher cannot rotate
		// under it.
		int requestOrientation = orientation;
		// Landscape with rotation 180 or 270 becomes reverse landscape, otherwise landscape.
		// Portrait with rotation 90 or 180 becomes reverse portrait, otherwise portrait. Any other
		// orientation value is passed on unchanged.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			switch (rotation) {
				case Surface.ROTATION_0:
					requestOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				case Surface.ROTATION_90:
					requestOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				case Surface.ROTATION_180:
					requestOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					break;
				case Surface.ROTATION_270:
					requestOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					break;
			}
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			switch (rotation) {
				case Surface.ROTATION_0:
					requestOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
				case Surface.ROTATION_90:
					requestOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					break;
				case Surface.ROTATION_180:
					requestOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					break;
				case Surface.ROTATION_270:
					requestOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
			}
		}
		this.activity.setRequestedOrientation(requestOrientation);

		// 初始化窗口管理器
		windowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		// 初始化启动页视图
		launcherView = new LauncherView(activity);
		// 初始化UI句柄
		handler = new Handler(Looper.getMainLooper());
		// 初始化计时器
		timer = new Timer();
		// Only a callback set through setCallback before attach is told here, with code -2 and
		// true.
		if (callback != null) {
			callback.callback(-2, true);
		}
		// Returns the singleton so further calls can be chained.
		return instance;
	}

	/**
	 * 隐藏启动页
	 * <p>
	 * 当调用此方法时，启动页会显示至少2s，之后再隐藏
	 */
	public synchronized void stop(int delay, final UniversalCallback<Object> callback) {
		Logger.info(TAG, "launchStop", "launcher stop");
		// Example: start at t=0, then stop(500, cb). At 500 ms delayPassed is false, so a second
		// task waits max(0, 2000-500)=1500 ms and hides at 2000 ms. If start never ran, startTime
		// is -1 and the wait clamps to 0. The callback gets -2 and null just after hideLauncher is
		// posted.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (delayPassed) {
					hideLauncher();
					if (callback != null) {
						callback.callback(-2, null);
					}
				} else {
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							delayPassed = true;
							hideLauncher();
							if (callback != null) {
								callback.callback(-2, null);
							}
						}
					}, Math.max(0, SHOW_DELAY_MS - (System.currentTimeMillis() - startTime)));
				}
			}
		}, delay);
	}

	/** 设置回调 */
	public void setCallback(UniversalCallback<Boolean> callback) {
		this.callback = callback;
	}

	/** 更新提示消息 */
	public void updateMessage(final String message) {
		// Posted because the TextView must be changed on the main thread, while callers may be on
		// other threads.
		handler.post(new Runnable() {
			@Override
			public void run() {
				launcherView.setLoadingText(message);
			}
		});
	}

	/** 显示公告 */
	public void showNotice(final String title, final String content) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Takes the dialog controller's loaded config, sets the given title and text,
				// hides the button and shows the dialog over the attached activity.
				final NoticeDialogConfig config = NoticeDialogController
						.getInstance().loadConfig();
				config.titleConfig.text = title;
				config.contentConfig.text = content;
				config.btnConfig.visibile = false;
				NoticeDialogController.showDialog(activity, config);
			}
		});
	}

	/**
	 * 显示启动页
	 * <p>
	 * 当调用此方法时，启动页会立即显示，并且无自动隐藏逻辑，你必须在适当的时候调用
	 * {@code #stop(int, UniversalCallback)}来隐藏启动页
	 */
	public synchronized void start() {
		Logger.info(TAG, "launchStart", "launcher start");
		// All window changes happen on the main looper; the shown check makes repeated starts add
		// the view only once.
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (shown) {
					if (!shown) {
						// Full-screen translucent application window anchored top-left, so the
						// view covers the activity.
						LayoutParams layoutParams = new LayoutParams();
						layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
						layoutParams.width = LayoutParams.FILL_PARENT;
						layoutParams.height = LayoutParams.FILL_PARENT;
						layoutParams.type = LayoutParams.TYPE_APPLICATION;
						layoutParams.format = PixelFormat.TRANSLUCENT;
						windowManager.addView(launcherView, layoutParams);

						shown = true;

						startTime = System.currentTimeMillis();
						delayPassed = false;

						timerTask = new TimerTask() {
							@Override
							public void run() {
								launcherView.startAnimation();
							}
						};
						// Animation runs on the timer thread from now on, every INTERVAL_MS;
						// LauncherView posts each step back to the main thread.
						timer.schedule(timerTask, 0, INTERVAL_MS);
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								delayPassed = true;
							}
						}, SHOW_DELAY_MS);
					}
				}
			}
		});
	}

	/** 启动页是否正在显示 */
	public boolean isShowing() {
		// True from when the posted start task adds the view until hideLauncher removes it, not
		// from the call to start itself.
		return shown;
	}
}
