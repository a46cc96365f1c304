/*
 * Handles a command with its parameters and returns a result bundle.
 */
package cn.uc.gamesdk.iface;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.UCCallbackListener;

/**
 * 一组命令的处理者
 */
public interface ICall {
	Bundle call(Commands command, Bundle params, Activity activity, UCCallbackListener<?> listener);
}
