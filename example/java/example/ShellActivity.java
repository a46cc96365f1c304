/*
 * Relays the SDK activity's lifecycle to the core module. Each Android callback packs its inputs
 * into a Bundle, tags it with an "event" name ("create", "newIntent", "result", "key", "destroy")
 * and sends it through Commands.ActivityCallback with this activity. Only the key event reads
 * anything back from the Bundle afterwards.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.IActivityControl;

/**
 * The shell's SDK activity: shows the core module's screens and forwards its Intent data, results, keys and end
 * through Commands.ActivityCallback.
 */
public class ShellActivity extends Activity implements IActivityControl {

	/**
	 * Returns the same Bundle it sent, so a caller can read values left in it after the invoke. No
	 * listener is passed, so nothing answers through a callback.
	 */
	private Bundle forward(String event, Bundle b) {
		b.putString("event", event);
		CoreDispatcher.getInstance().invoke(Commands.ActivityCallback, b, this, null);
		return b;
	}

	/**
	 * The Intent's "data" extra is put under the key "data"; an Intent without that extra gives a
	 * null entry rather than no key.
	 */
	private Bundle dataOf(Intent intent) {
		Bundle b = new Bundle();
		b.putBundle("data", intent.getBundleExtra("data"));
		return b;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		forward("create", dataOf(getIntent()));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		forward("newIntent", dataOf(intent));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle b = new Bundle();
		b.putInt("requestCode", requestCode);
		b.putInt("resultCode", resultCode);
		b.putParcelable("intent", data);
		forward("result", b);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Bundle b = new Bundle();
		b.putInt("keyCode", keyCode);
		b.putParcelable("keyEvent", event);
		// A missing "handled" key reads as false, so the key falls through to the default Activity
		// handling unless the core marked it handled.
		return forward("key", b).getBoolean("handled") || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Forwarded before super.onDestroy so the core sees the event while the activity is still
		// being torn down.
		forward("destroy", new Bundle());
		super.onDestroy();
	}
}
