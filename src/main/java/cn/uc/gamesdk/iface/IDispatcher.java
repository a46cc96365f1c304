/*
 * Runs one command for a module with parameters, activity and listener, returning a bundle.
 */
package cn.uc.gamesdk.iface;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.UCCallbackListener;

/**
 * 模块的调用入口
 */
public interface IDispatcher {
	Bundle invoke(Commands command, Bundle params, Activity activity, UCCallbackListener<?> listener);
}
