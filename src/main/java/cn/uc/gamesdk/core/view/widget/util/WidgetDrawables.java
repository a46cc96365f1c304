/*
 * Loads widget images and builds background selectors and text color lists. Every image goes
 * through openResource, which tries the current resource project, then the built-in asset tree,
 * then the classpath. createDrawable scales the decoded image from hdpi to the screen density and
 * wraps it as a nine-patch or plain bitmap drawable. The set, get and create aliases forward to
 * these methods unchanged.
 */
package cn.uc.gamesdk.core.view.widget.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.View;

import cn.uc.gamesdk.core.config.H5ResourceManager;
import cn.uc.gamesdk.lib.consts.LoginWidgetConst;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.support.ToastUtil;
import cn.uc.gamesdk.lib.text.IoUtil;
import cn.uc.gamesdk.lib.text.StringUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 控件图片、背景选择器和文字颜色：图片按文件名从当前H5资源项目读取，否则读内置资源
 */
public class WidgetDrawables {

	private static final String TAG = "WidgetDrawables";

	/**
	 * Shared by selectors and color lists; state entries are matched in order, so these two come
	 * before the empty default set.
	 */
	private static final int[] PRESSED = { android.R.attr.state_pressed };
	private static final int[] FOCUSED = { android.R.attr.state_focused };

	/** 依次打开当前项目、内置项目资源、类路径中的相对路径文件，都没有时返回null */
	public static InputStream openResource(String relPath) {
		try {
			// An IOException from the project falls through to the built-in asset.
			return H5ResourceManager.openResource(relPath);
		} catch (IOException e) {
			// 当前项目没有，读内置资源
		}
		try {
			// Built-in assets sit under the project root directory name; a miss is logged at debug
			// level.
			return ToastUtil.openAsset(H5ResourceManager.getRootDir() + "/" + relPath);
		} catch (IOException e) {
			Logger.debug(TAG, "openResource", "资源不存在:" + relPath);
		}
		// The leading slash resolves from the classpath root; null when this lookup also fails.
		return WidgetDrawables.class.getResourceAsStream("/" + relPath);
	}

	public static InputStream loadDefaultStream(String relPath) {
		return openResource(relPath);
	}

	/** 以hdpi为设计基准按屏幕密度解码；带九宫格数据的图片生成NinePatchDrawable */
	public static Drawable createDrawable(Context context, InputStream in) {
		if (in == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Scales relative to hdpi (240 dpi), so on a 480 dpi screen a 100-pixel image decodes to
		// 200 pixels.
		opts.inDensity = DisplayMetrics.DENSITY_HIGH;
		opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
		if (bitmap == null) {
			return null;
		}
		byte[] chunk = bitmap.getNinePatchChunk();
		// A bitmap carrying a valid nine-patch chunk becomes a stretchable drawable with zero
		// padding; any other becomes a plain bitmap drawable.
		if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public static Drawable decodeDrawable(Context context, InputStream in) {
		return createDrawable(context, in);
	}

	/** 按文件名读取控件图片，名称为空或找不到时返回null */
	public static Drawable getDrawable(Context context, String fileName) {
		if (!isValidPath(fileName)) {
			return null;
		}
		// The stream is closed in finally even if decoding throws, and also when openResource
		// returned null.
		InputStream in = openResource(LoginWidgetConst.RESOURCE_PATH + "/" + fileName);
		try {
			return createDrawable(context, in);
		} finally {
			IoUtil.closeQuietly(in);
		}
	}

	public static Drawable loadDrawable(Context context, String fileName) {
		return getDrawable(context, fileName);
	}

	public static void setBackground(View view, String fileName) {
		// A missing or invalid file name gives null, which clears the view's background.
		view.setBackgroundDrawable(getDrawable(view.getContext(), fileName));
	}

	/** 按下或获得焦点时显示pressed图片，否则显示normal图片 */
	public static void setBackgroundSelector(View view, String normal, String pressed) {
		Drawable normalDrawable = getDrawable(view.getContext(), normal);
		Drawable pressedDrawable = getDrawable(view.getContext(), pressed);
		StateListDrawable selector = new StateListDrawable();
		// Pressed and focused share one image, and the empty state set added last acts as the
		// fallback.
		selector.addState(PRESSED, pressedDrawable);
		selector.addState(FOCUSED, pressedDrawable);
		selector.addState(new int[0], normalDrawable);
		view.setBackgroundDrawable(selector);
	}

	public static void setSelectorBackground(View view, String normal, String pressed) {
		setBackgroundSelector(view, normal, pressed);
	}

	public static void setStateBackground(View view, String normal, String pressed) {
		setBackgroundSelector(view, normal, pressed);
	}

	public static void setButtonBackground(View button, String normal, String pressed) {
		setBackgroundSelector(button, normal, pressed);
	}

	/** 颜色为#rrggbb字符串；pressed为空时与normal相同 */
	public static ColorStateList createColorStateList(String normal, String pressed) {
		// Empty normal means black and empty pressed means the normal color, e.g. ("#ffffff",
		// null) is white in every state; a malformed string makes Color.parseColor throw.
		int normalColor = StringUtil.isNotEmpty(normal) ? Color.parseColor(normal) : Color.BLACK;
		int pressedColor = StringUtil.isNotEmpty(pressed) ? Color.parseColor(pressed) : normalColor;
		return new ColorStateList(new int[][] { PRESSED, FOCUSED, new int[0] },
				new int[] { pressedColor, pressedColor, normalColor });
	}

	public static ColorStateList getTextColorStateList(String normal, String pressed) {
		return createColorStateList(normal, pressed);
	}

	public static ColorStateList createTextColorList(String normal, String pressed) {
		return createColorStateList(normal, pressed);
	}

	/** 非空且不含上级目录的相对路径 */
	public static boolean isValidPath(String path) {
		// Any occurrence of ".." is rejected, even inside a name such as "a..png".
		return StringUtil.isNotEmpty(path) && !path.contains("..");
	}
}
