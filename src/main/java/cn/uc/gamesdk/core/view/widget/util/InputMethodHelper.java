/*
 * Toggles the soft keyboard through the input method service of the global context, doing nothing
 * when that service is unavailable.
 */
package cn.uc.gamesdk.core.view.widget.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import cn.uc.gamesdk.lib.global.GlobalVars;

/**
 * 软键盘操作
 */
public class InputMethodHelper {

	/** 为当前获得焦点的输入框弹出软键盘 */
	public static void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) GlobalVars.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}
}
