package example;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Android system for the example host under Robolectric: runs the main looper while the SDK's worker
 * threads answer, and creates each activity that the shell starts.
 */
public class HostLoop {
	public interface Condition {
		boolean met();
	}

	/** The shell activities created so far, newest last. */
	public static final List<ActivityController<ShellActivity>> shells = new ArrayList<ActivityController<ShellActivity>>();

	/** Gives the device free memory and storage (Robolectric's default device reports none), then starts the game. */
	public static ActivityController<GameActivity> startGame() {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 512 MB free of 2048 MB total; shifting left by 20 multiplies by 1 048 576.
		memory.availMem = 512L << 20;
		memory.totalMem = 2048L << 20;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setMemoryInfo(memory);
		// 65 536 blocks in all, 32 768 of them free and available.
		ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 16, 1 << 15, 1 << 15);
		// setup() drives the activity through create, start and resume, so onCreate's InitSdk call
		// runs here.
		return Robolectric.buildActivity(GameActivity.class).setup();
	}

	/** Runs the main looper until the condition holds or the time runs out; true when it holds. */
	public static boolean runUntil(Condition condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Runs the tasks posted to the main thread so far, including those the worker threads
			// posted.
			shadowOf(Looper.getMainLooper()).idle();
			Intent started;
			// Robolectric only records started Intents, so shell activities are created here by
			// hand; Intents for other classes are dropped.
			while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (ShellActivity.class.getName().equals(started.getComponent().getClassName())) {
					shells.add(Robolectric.buildActivity(ShellActivity.class, started).setup());
					System.out.println("shell activity opened: " + started.getBundleExtra("data"));
				}
			}
			// Checked before the deadline, so a condition met on the last pass still returns true.
			if (condition.met()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// Gives the worker threads time to answer between passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as if time ran out.
				return false;
			}
		}
	}

	public static Activity currentShell() {
		// null before any shell has opened.
		return shells.isEmpty() ? null : shells.get(shells.size() - 1).get();
	}
}
