/*
 * Decides whether a URL allows orientation switching. On every call it reads a line-based list of
 * regular expressions from the updatable resource or bundled asset, then tests the URL against
 * each one in file order.
 */
package cn.uc.gamesdk.core.config;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.text.IoUtil;
import cn.uc.gamesdk.lib.text.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 横竖屏配置文件解析类
 *
 */
public class OrientationChangeParser extends BasicParser {

	private static final String TAG = "OrientationChangeParser";
	private static final String CONFIG_PATH = "conf/orient_change.ini";
	private static final String ASSET_PATH = "ucgamesdk/config/orient_change.ini";

	/**
	 * 获取横竖屏URL匹配列表
	 *
	 */
	public ArrayList<String> getEnabledUrls() {
		
		Logger.debug(TAG, "getOrientChangeEnableUrlList", "read all orientation change enabled urls");
		
		ArrayList<String> ret = new ArrayList<String>();
		// Null means neither source could be opened; an empty list is returned, and then no URL
		// matches.
		InputStream inputStream = super.openInputStream(CONFIG_PATH, ASSET_PATH);
		if (null == inputStream) {
			Logger.warn(TAG, "getOrientChangeEnableUrlList", "读取文件失败");
			return ret;
		}

		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		try {
			for (String line = reader.readLine(); null != line; line = reader.readLine()) {
				if (StringUtil.isNotEmpty(line)) {
					ret.add(line);
				}
			}
		} catch (IOException e) {
			Logger.error(TAG, "getOrientChangeEnableUrlList", "文件读取失败", e);
		} finally {
			IoUtil.closeQuietly(inputStream);
		}
		
		return ret;
	}

	/**
	 * 判断URL是否满足开启横竖屏切换
	 *
	 */
	public boolean isOrientChangeEnabled(String url) {
		Logger.debug(TAG, "isOrientChagneEnable", "url=" + url);
		if (StringUtil.isEmpty(url)) {
			return false;
		}

		// The file is reread for every URL checked. matches() needs the whole URL to fit: pattern
		// a/.* accepts a/1 but not x/a/1. An empty entry ends the search, and an invalid pattern
		// throws PatternSyntaxException out of this method.
		for (String regex : getEnabledUrls()) {
			if (StringUtil.isEmpty(regex)) {
				break;
			} else {
				if (Pattern.compile(regex).matcher(url).matches()) {
					Logger.debug(TAG, "isOrientChagneEnable", "result=true");
					return true;
				}
			}
		}

		Logger.debug(TAG, "isOrientChagneEnable", "result=false");
		return false;
	}
}
