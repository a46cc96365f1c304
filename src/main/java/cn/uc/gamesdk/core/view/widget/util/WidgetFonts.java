package cn.uc.gamesdk.core.view.widget.util;

import android.content.Context;
import android.graphics.Typeface;

import cn.uc.gamesdk.core.config.H5ResourceManager;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.text.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 控件字体：从当前H5资源项目的文件读取，否则读内置资源，按路径缓存
 */
public class WidgetFonts {

	private static final String TAG = "WidgetFonts";

	/**
	 * Access is guarded by the synchronized getTypeface method.
	 */
	private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

	public static synchronized Typeface getTypeface(Context context, String fontPath) {
		if (StringUtil.isEmpty(fontPath)) {
			return Typeface.DEFAULT;
		}
		Typeface typeface = cache.get(fontPath);
		if (typeface != null) {
			return typeface;
		}
		try {
			String projectUrl = H5ResourceManager.currentProjectUrl;
			File file = projectUrl != null && projectUrl.startsWith("file://")
					? new File(projectUrl.substring("file://".length()), fontPath) : null;
			typeface = file != null && file.isFile() ? Typeface.createFromFile(file)
					: Typeface.createFromAsset(context.getAssets(), H5ResourceManager.getRootDir() + "/" + fontPath);
		} catch (RuntimeException e) {
			Logger.error(TAG, "getTypeface", "字体加载失败:" + fontPath, e);
			// The fallback is cached too, so a font that fails to load is not retried.
			typeface = Typeface.DEFAULT;
		}
		cache.put(fontPath, typeface);
		return typeface;
	}
}
