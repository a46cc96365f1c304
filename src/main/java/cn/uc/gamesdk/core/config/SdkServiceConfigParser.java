/*
 * Reads the service list as a JSON array from the updatable resource or the bundled asset on every
 * call, with no caching. Read or parse failures are reported and the method returns null.
 */
package cn.uc.gamesdk.core.config;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.text.IoUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;

public class SdkServiceConfigParser extends BasicParser {

	private static final String TAG = "SdkServiceServiceConfigParser";
	public static final String CONFIG_PATH = "conf/sdkServer_service_config.json";
	public static final String ASSET_PATH = "ucgamesdk/config/sdkServer_service_config.json";

	public JSONArray getServiceConfig() {

		InputStream inputStream = null;
		try {
			inputStream = super.openInputStream(CONFIG_PATH, ASSET_PATH);
			String str = IoUtil.readString(inputStream);
			// Returning inside try still runs the finally block, so the stream is closed before
			// the array reaches the caller.
			return new JSONArray(str);
		} catch (IOException e) {
			Logger.reportError(TAG, "parseConfig", "io", "读取sdkServer_service_config.json文件失败", e, 3, "core_3.4.5.1");
		} catch (JSONException e) {
			Logger.reportError(TAG, "parseConfig", "json", "将sdkServer_service_config.json文件内容转化为JSON数组时失败", e, 3, "core_3.4.5.1");
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Logger.warn(TAG, "parseConfig", "关闭文件输入流时失败");
				}
			}
		}
		return null;
	}

}
