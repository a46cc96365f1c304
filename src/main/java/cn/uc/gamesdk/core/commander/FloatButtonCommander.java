/*
 * Creates, positions and removes floating buttons, at most one per activity, keeping them in the
 * shared FloatButtonCache map keyed by activity. Create must come before show and destroy for the
 * same activity, since those look the button up and do nothing when it is absent. Every path
 * returns null; before init succeeds the listener gets -10 with no message.
 */
package cn.uc.gamesdk.core.commander;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.core.controller.FloatButtonCache;
import cn.uc.gamesdk.core.controller.InitNotifier;
import cn.uc.gamesdk.core.view.floatview.FloatButtonView;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.ICall;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;

/**
 * 浮动按钮功能调用者
 */
public class FloatButtonCommander implements ICall {
    private static final String TAG = "FloatButtonCommander";

    @Override
    public Bundle call(Commands command, Bundle params, Activity activity,
                       UCCallbackListener<?> uccl) {

        if (!GlobalVars.initSucceeded) {
            Logger.warn(TAG, "createFloatButton", "尚未初始化，不能调用" + command + "接口");
            if (uccl != null) {
                uccl.callback(
						-10,
						null
				);
            }
            return null;
        }

        switch (command) {
            case CreateFloatButton:
                // 一个 activity 只生成一个按钮
                if (!FloatButtonCache.buttons.containsKey(activity)) {
                    InitNotifier.notifyFloatButton((UCCallbackListener<String>) uccl);
                    FloatButtonView buttonView = new FloatButtonView();
                    buttonView.attach(activity);
                    FloatButtonCache.buttons.put(activity, buttonView);
                }
                break;
            case ShowFloatButton:
                FloatButtonView button = FloatButtonCache.buttons.get(activity);
                if (button != null && params != null) {
                    // x and y are ratios passed straight to update; missing keys read as 0.0, and
                    // a missing visible flag reads as false, which asks for the button to be
                    // hidden.
                    double xRatio = params.getDouble("x");
                    double yRatio = params.getDouble("y");
                    boolean visible = params.getBoolean("visible");
                    // While forceHidden is set, requests to hide are still applied but requests to
                    // show are dropped.
                    if (FloatButtonCache.forceHidden) {
                        Logger.info(TAG, "call", "强制不显示浮动按钮");
                        if (!visible) {
                            button.update(xRatio, yRatio, visible);
                        }
                        return null;
                    }
                    button.update(xRatio, yRatio, visible);
                }
                break;
            case DestroyFloatButton:
                FloatButtonView buttonView = FloatButtonCache.buttons.get(activity);
                if (buttonView != null) {
                    // Once the entry is removed, a later create for this activity builds a new
                    // button.
                    FloatButtonCache.buttons.remove(activity);
                    buttonView.destroy();
                }
                break;
        }
        return null;
    }
}
