/*
 * Gives widget controllers a helper that loads a named config file through H5ResourceManager and
 * parses it as JSON.
 */
package cn.uc.gamesdk.core.view.widget.control;

import cn.uc.gamesdk.core.config.H5ResourceManager;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.text.IoUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWidgetCtrl {

	private static final String LOG_TAG = "BaseWidgetCtrl";

	protected JSONObject readConfigJson(String fileName) {
		JSONObject configJson = null;
		InputStream is = null;
		try {
			is = H5ResourceManager.openStream(fileName);
			// Returns null when there is no stream, the file cannot be read or its text is not
			// valid JSON; errors are logged, not thrown.
			if (is != null) {
				configJson = new JSONObject(IoUtil.readString(is));
				Logger.debug(LOG_TAG, "readConfigJson", "读取控件配置文件并转json成功:" + fileName);
			}
		} catch (IOException ioe) {
			Logger.error(LOG_TAG, "readConfigJson", "找不到控件配置文件:" + fileName);
		} catch (JSONException je) {
			Logger.error(LOG_TAG, "readConfigJson", "转json异常:" + fileName);
		} finally {
			// Closes the stream on every path.
			IoUtil.closeQuietly(is);
		}
		return configJson;
	}
}
