/*
 * Builds, once per process, a list of action names from the login_requried array of a business
 * settings JSON. The file comes from the updatable resource path or the bundled asset, and the
 * list is cached in a static field behind a synchronized getter.
 */
package cn.uc.gamesdk.core.config;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.support.ToastUtil;
import cn.uc.gamesdk.lib.text.IoUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用登录判断列表配置文件解析类
 *
 */
public class BusinessSettingsParser {

	private static final String TAG = "BusinessSettingsParser";
	private static final String CONFIG_PATH = "conf/business_setting.json";
	private static final String ASSET_PATH = "ucgamesdk/config/business_setting.json";

	/**
	 * Assigned before loading starts. After any read or parse failure, the empty or partly filled
	 * list is cached and never reloaded.
	 */
	private static ArrayList<String> loginRequiredList = null;

	/**
	 * 获取调用登录的判断列表
	 *
	 */
	public synchronized static ArrayList<String> getLoginRequiredList() {

		if (loginRequiredList != null) {
			return loginRequiredList;
		}
		loginRequiredList = new ArrayList<String>();
		InputStream inputStream = null;
		try {
			inputStream = openConfigStream();
			String str = "";
			if (inputStream != null) {
				str = IoUtil.readString(inputStream);
			}
			JSONObject jsonObject = new JSONObject(str);
			// Entries are appended in array order and duplicates are kept. A JSONException partway
			// through keeps the entries already added.
			JSONArray array = jsonObject.getJSONArray("login_requried");
			for (int i = 0; i < array.length(); i++) {
				String action = array.getString(i);
				loginRequiredList.add(action);
			}
		} catch (IOException e) {
			Logger.warn(TAG, "BusinessSettingsParser", "business_settings.json文件IO异常");
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.warn(TAG, "BusinessSettingsParser", "JSONException异常");
		} finally {
			try {
				// The broad catch also absorbs the failure when no stream was opened.
				inputStream.close();
			} catch (Exception e) {
				Logger.warn(TAG, "BusinessSettingsParser", "inputStream 无法关闭");
			}
		}
		return loginRequiredList;
	}

	/**
	 * 获取配置文件输入流
	 *
	 */
	private static InputStream openConfigStream() {
		InputStream inputStream = null;
    	try {
			// Same resource-then-asset order as BasicParser.openInputStream, kept static because
			// this class does not extend BasicParser; returns null if both sources fail.
			inputStream = H5ResourceManager.openResource(CONFIG_PATH);
		} catch (IOException e) {
			Logger.warn(TAG, "BusinessSettingsParser", "更新资源中无business_settings.json文件");
			try {
				inputStream = ToastUtil.openAsset(ASSET_PATH);
			} catch (Exception assetException) {
				Logger.warn(TAG, "BusinessSettingsParser", "business_settings.json在asset默认配置中找不到");
			}
		}
		return inputStream;
	}
}
