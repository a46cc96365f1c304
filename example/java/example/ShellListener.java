package example;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.uc.gamesdk.iface.Listener.SdkCallbackListener;

/**
 * The shell's inner listener: starts the shell's SDK activity from the Intent the core module hands over.
 */
public class ShellListener implements SdkCallbackListener<Bundle, Bundle> {
	private final Context context;

	public ShellListener(Context context) {
		this.context = context;
	}

	@Override
	public Bundle callback(int code, Bundle data) {
		// A null bundle or one without an "intent" parcelable starts nothing.
		Intent intent = data == null ? null : (Intent) data.getParcelable("intent");
		if (intent != null) {
			// Retargets the module's Intent to ShellActivity and keeps its extras; the return
			// value is always null.
			intent.setClass(context, ShellActivity.class);
			context.startActivity(intent);
		}
		return null;
	}
}
