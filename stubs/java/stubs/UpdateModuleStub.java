/*
 * UpdateModuleStub: a plain stand-in of the SDK's update module, which the shell registers for
 * Commands.CheckAndDownload and Commands.Unzip. It has no package to download or unzip: it records each
 * call and reports a configurable code (default 0 = done) on a new thread. Action 1 only registers a
 * listener, which then also hears the next report of that command, as the update module's listeners do.
 * While a test holds the gate, reports wait for it (a download or unzip still running).
 */
package stubs;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.IDispatcher;

public class UpdateModuleStub implements IDispatcher {
	public final List<Commands> commands = Collections.synchronizedList(new ArrayList<Commands>());
	public final List<Bundle> params = Collections.synchronizedList(new ArrayList<Bundle>());
	private final Map<Commands, UCCallbackListener<String>> registered = new HashMap<Commands, UCCallbackListener<String>>();
	private volatile int code = 0;
	private volatile String message = "done";
	/** When set, each report waits until it is counted down. */
	public volatile CountDownLatch gate;

	public void setResult(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Bundle invoke(Commands command, Bundle bundle, Activity activity, UCCallbackListener<?> listener) {
		commands.add(command);
		params.add(bundle);
		final List<UCCallbackListener<String>> targets = new ArrayList<UCCallbackListener<String>>();
		synchronized (registered) {
			if (bundle != null && bundle.getInt("action", 0) == 1) {
				registered.put(command, (UCCallbackListener<String>) listener);
				return null;
			}
			if (registered.get(command) != null) targets.add(registered.get(command));
		}
		if (listener != null) targets.add((UCCallbackListener<String>) listener);
		final int reportCode = code;
		final String reportMessage = message;
		final CountDownLatch latch = gate;
		new Thread(new Runnable() {
			public void run() {
				try {
					if (latch != null) latch.await();
				} catch (InterruptedException e) {
					return;
				}
				for (UCCallbackListener<String> l : targets)
					l.callback(reportCode, reportMessage);
			}
		}, "update-module-stub").start();
		return null;
	}
}
