/*
 * Base for module dispatchers: register stores the host's context, callback listener and the map
 * of other modules' dispatchers, which getDispatcher looks up by command.
 */
package cn.uc.gamesdk.iface;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.iface.Listener.SdkCallbackListener;

import java.util.HashMap;

/**
 * 模块分发器基类：保存外壳传入的上下文、回调和其他模块的分发器
 */
public abstract class Dispatcher implements IDispatcher {
	protected Context context;
	private SdkCallbackListener<Bundle, Bundle> sdkCallbackListener;
	private HashMap<Commands, IDispatcher> dispatchers = new HashMap<Commands, IDispatcher>();

	public void register(Context context, String version, SdkCallbackListener<Bundle, Bundle> innerListener,
			HashMap<Commands, IDispatcher> dispatchers) {
		this.context = context;
		this.sdkCallbackListener = innerListener;
		// A null map keeps the current one, which is empty unless set earlier.
		if (dispatchers != null) {
			this.dispatchers = dispatchers;
		}
	}

	public IDispatcher getDispatcher(Commands cmd) {
		// Null for a command with no registered dispatcher.
		return dispatchers.get(cmd);
	}

	public SdkCallbackListener<Bundle, Bundle> getSdkCallbackListener() {
		return sdkCallbackListener;
	}

	@Override
	public abstract Bundle invoke(Commands command, Bundle params, Activity activity, UCCallbackListener<?> listener);
}
