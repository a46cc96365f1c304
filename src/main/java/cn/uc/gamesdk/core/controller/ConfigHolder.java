/*
 * Static settings picked at game init; the activity field is the screen that UpdateChecker and
 * LoadingView fall back on to show their dialogs.
 */
package cn.uc.gamesdk.core.controller;

import android.app.Activity;

import cn.uc.gamesdk.lib.consts.UCLoginFaceType;
import cn.uc.gamesdk.lib.consts.UCOrientation;

/**
 * 游戏初始化时选择的参数
 */
public class ConfigHolder {
    public static UCOrientation orientation = UCOrientation.PORTRAIT;
    public static UCLoginFaceType loginFaceType = UCLoginFaceType.DEFAULT;
    public static UCLoginFaceType fallbackLoginFaceType = UCLoginFaceType.USE_WIDGET;
    // 初始化时启动页所在的游戏界面（更新提示对话框使用）
    public static Activity activity = null;
}
