/*
 * Loads a ServiceConfig from the raw text of the service config file, resource path first and
 * asset second, and caches it after the first success.
 */
package cn.uc.gamesdk.core.config;

import cn.uc.gamesdk.lib.model.config.entity.ServiceConfig;
import cn.uc.gamesdk.lib.text.IoUtil;

import java.io.IOException;
import java.io.InputStream;

public class ServiceConfigParser extends BasicParser

{

	public static final String CONFIG_PATH = "conf/service_config.json";
	public static final String ASSET_PATH = "ucgamesdk/config/service_config.json";

	private ServiceConfig serviceConfig = null;

	private void loadConfig() {

		InputStream inputStream = null;

		try {
			inputStream = super.openInputStream(CONFIG_PATH, ASSET_PATH);
			String str = IoUtil.readString(inputStream);
			// The raw text is handed to ServiceConfig unparsed. Only IOException is caught, so
			// after a read failure serviceConfig stays null and the next getServiceConfig call
			// reads again.
			serviceConfig = new ServiceConfig(str);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public ServiceConfig getServiceConfig() {

		if (serviceConfig == null) {
			loadConfig();
		}

		return serviceConfig;
	}
}
