/*
 * Handles InitSdk. It stores the game's listener, copies the launch parameters into GlobalVars and
 * ConfigHolder, and then, given an activity, shows the launcher screen and starts Initializer. The
 * outcome reaches the game later through InitNotifier, not through the returned Bundle, which is
 * always null.
 */
package cn.uc.gamesdk.core.commander;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.core.control.Initializer;
import cn.uc.gamesdk.core.controller.ConfigHolder;
import cn.uc.gamesdk.core.controller.InitNotifier;
import cn.uc.gamesdk.core.view.launcher.LauncherController;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.ICall;
import cn.uc.gamesdk.lib.consts.UCLoginFaceType;
import cn.uc.gamesdk.lib.consts.UCOrientation;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.model.FeatureSwitch;
import cn.uc.gamesdk.lib.model.GameParam;

/**
 * 初始化功能调用者
 */
public class InitSdkCommander implements ICall {
    private static final String TAG = "InitSdkCommander";

    @Override
    public Bundle call(Commands command, Bundle params, Activity activity,
                       UCCallbackListener<?> uccl) {
        Logger.info(TAG, "initSDK", "调用初始化");
        if (uccl != null) {
            // Stored before any check, so even the missing-activity failure below reaches this
            // listener through notifyResult.
            InitNotifier.setListener((UCCallbackListener<String>) uccl);
        }
        if (params == null) {
            // An absent Bundle is read as empty, so every field takes its default: gameId "",
            // debug off, PORTRAIT, DEFAULT face type.
            params = new Bundle();
        }

        GameParam gameParam = new GameParam();
        gameParam.setGameId(params.getString("gameId", ""));
        gameParam.setServerName(params.getString("serverName", ""));
        FeatureSwitch featureSwitch = new FeatureSwitch();
        featureSwitch.setEnableUserChange(params.getBoolean("enableUserChange", false));
        gameParam.setFeatureSwitch(featureSwitch);
        GlobalVars.gameParam = gameParam;

        GlobalVars.debugMode = params.getBoolean("debugMode", false);
        GlobalVars.devMode = GlobalVars.debugMode;
        // Only the exact string "LANDSCAPE" selects landscape; a missing, lower-case or unknown
        // value gives PORTRAIT.
        ConfigHolder.orientation = UCOrientation.LANDSCAPE.name().equals(params.getString("orientation"))
                ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT;
        ConfigHolder.loginFaceType = UCLoginFaceType.DEFAULT;
        // A value that names no constant, or a missing one, leaves DEFAULT in place.
        for (UCLoginFaceType type : UCLoginFaceType.values()) {
            if (type.name().equals(params.getString("loginFaceType"))) {
                ConfigHolder.loginFaceType = type;
            }
        }

        // Returns before ConfigHolder.activity or the launcher are touched, so a later call with
        // an activity starts from a clean state.
        if (activity == null) {
            Logger.warn(TAG, "initSDK", "初始化需要游戏的 Activity");
            InitNotifier.notifyResult(-100, "初始化失败：没有传入 Activity");
            return null;
        }
        ConfigHolder.activity = activity;
        // 初始化进行中时启动页仍在显示，再次调用不重复挂载（Initializer.init 自己会跳过重复的初始化）
        LauncherController launcher = LauncherController.getInstance();
        if (!launcher.isShowing()) {
            launcher.attach(activity).start();
        }
        Initializer.init();
        return null;
    }
}
