package example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.IDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import stubs.UpdateModuleStub;

/**
 * The example game: registers the core module as the shell does, then calls the SDK's commands and logs every callback.
 */
public class GameActivity extends Activity {
	public static final String APP_ID = "example-game";
	/** Every callback the game received, as "Command code data", in order. */
	public static final List<String> callbacks = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Static, so every GameActivity instance hands CheckAndDownload and Unzip to the same stub.
	 */
	public static final UpdateModuleStub updateModule = new UpdateModuleStub();
	/** When set, onCreate calls InitSdk and, once it answers 0, Login. */
	public static boolean autoStart = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only CheckAndDownload and Unzip are mapped here, both to the stub.
		HashMap<Commands, IDispatcher> dispatchers = new HashMap<Commands, IDispatcher>();
		dispatchers.put(Commands.CheckAndDownload, updateModule);
		dispatchers.put(Commands.Unzip, updateModule);
		// Registration comes before any invoke; ShellListener receives the Intents the core module
		// hands over for its screens.
		CoreDispatcher.getInstance().register(getApplicationContext(), APP_ID, new ShellListener(getApplicationContext()),
				dispatchers);
		if (autoStart) {
			Bundle init = new Bundle();
			init.putString("gameId", "1001");
			init.putString("orientation", "PORTRAIT");
			init.putString("loginFaceType", "USE_WIDGET");
			// Login is called only from the InitSdk callback with code 0, so it never runs before
			// initialization answers success; other codes stop here.
			call(Commands.InitSdk, init, new UCCallbackListener<String>() {
				public void callback(int code, String data) {
					if (code == 0) {
						call(Commands.Login, new Bundle(), null);
					}
				}
			});
		}
	}

	/** Calls a command of the SDK; the callback is logged, then handed to next (may be null). */
	public Bundle call(final Commands command, Bundle params, final UCCallbackListener<String> next) {
		return CoreDispatcher.getInstance().invoke(command, params, this, new UCCallbackListener<Object>() {
			public void callback(int code, Object data) {
				String line = command + " " + code + " " + data;
				// Recorded before next is called, so the list holds the line even if next throws.
				callbacks.add(line);
				Log.i("GameActivity", line);
				System.out.println("game callback: " + line);
				if (next != null) {
					// data is handed on as its String.valueOf form; null stays null rather than
					// becoming "null".
					next.callback(code, data == null ? null : String.valueOf(data));
				}
			}
		});
	}
}
