/*
 * Builds WindowManager layout parameters for a translucent, content-sized application window,
 * optionally placed at absolute coordinates.
 */
package cn.uc.gamesdk.core.view.widget.config;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 生成窗口的布局参数
 */
public class WinParams{
	public static WindowManager.LayoutParams createParams(){
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Left and top gravity make x and y offsets from the top-left corner, which is what
		// createParamsAt relies on.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		params.format = PixelFormat.TRANSLUCENT;

        // Plain assignment replaces any default flags, leaving only outside-touch reporting set.
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		return params;
	}
	
	/**
	 * 以绝对坐标值创建窗口的参数
	 * @param x
	 * @param y
	 * @return
	 */
	public static WindowManager.LayoutParams createParamsAt(int x, int y) {
		// Starts from the shared defaults so positioned windows get the same size, type, format
		// and flags.
		WindowManager.LayoutParams params = WinParams.createParams();
		params.x = x;
		params.y = y;
		return params;
	}
}
