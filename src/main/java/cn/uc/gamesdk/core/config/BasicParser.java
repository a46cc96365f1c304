/*
 * Shared helper for the config parsers that opens a config stream from the updatable resource
 * store and falls back to a bundled asset.
 */
package cn.uc.gamesdk.core.config;

import cn.uc.gamesdk.lib.support.ToastUtil;
import cn.uc.gamesdk.lib.log.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * 配置文件解析基类
 *
 */
public class BasicParser {

	private static final String TAG = "BasicParser";

	/**
	 * 获取配置文件输入流
	 *
	 * @param rexPath
	 *            资源配置路径
	 * @param assetPath
	 *            默认配置路径
	 */
	protected InputStream openInputStream(String rexPath, String assetPath) {
		InputStream inputStream = null;
		try {
			// Only an IOException triggers the asset fallback. If both sources fail, a warning and
			// an error are logged and null is returned, so callers must handle a null stream.
			inputStream = H5ResourceManager.openResource(rexPath);
		} catch (IOException e) {
			Logger.warn(TAG, "getInputStream", "读取资源失败，尝试使用assets资源，rexPath=" + rexPath);
			try {
				inputStream = ToastUtil.openAsset(assetPath);
			} catch (Exception assetException) {
				Logger.error(TAG, "getInputStream", "从assets读取资源失败，assetPath=" + assetPath, assetException);
			}
		}
		return inputStream;
	}

}
