/*
 * Coordinates resource updates by sending Bundle commands to the dispatchers registered for
 * Commands.CheckAndDownload and Commands.Unzip, all through static methods that share class-level
 * state. Each public method first calls isResUpdateEnabled and does nothing when updates are
 * disabled. The checkingDownload and unzipping flags are set before a check or unzip is dispatched
 * and cleared in completion callbacks, so overlapping requests are dropped rather than queued. A
 * successful unzip ends by clearing H5 resources, a failed one also clears Rex data, and
 * setDownloadAndUnzipListener chains a successful download into startUnzip.
 */
package cn.uc.gamesdk.core.config;

import android.os.Bundle;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.IDispatcher;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.net.UpdateFreqCallback;
import cn.uc.gamesdk.lib.support.ConfigReader;

public class ResUpdateCtrl {
	private static String TAG = "core.UIRexUpdate";
	/**
	 * Set when a check/download is dispatched and cleared by the download callbacks in this class;
	 * while it is set, new check requests return early.
	 */
	public static boolean checkingDownload = false;
	/**
	 * Set before an unzip is dispatched and cleared only when an unzip callback reports 0 or -2,
	 * so any other status keeps later unzip requests blocked.
	 */
	public static boolean unzipping = false;
	/**
	 * Starts true and is overwritten by isResUpdateEnabled whenever the config has the
	 * disableResUpdate key.
	 */
	public static boolean enabled = true;
	/**
	 * Stays -1 until a frequency arrives through the interceptor or asyncCheckDownload.
	 */
	public static int updateFreq = -1;

	public static void setUpdateFreqInterceptor() {
		if (!isResUpdateEnabled()) {
			Logger.debug(TAG, "setUpdateFreqInteceptor", "没有启用更新");
			return;
		}
		// The callback fires whenever ApiResponse delivers an update frequency; each delivery
		// stores the value and starts a check/download in the same way as asyncCheckDownload,
		// unless one is already running.
		ApiResponse.setUpdateFreqListener(new UpdateFreqCallback() {
			@Override
			public void onUpdateFreq(int updateFreq) {
				ResUpdateCtrl.updateFreq = updateFreq;
				// call check download
				if (checkingDownload) {
					Logger.debug(TAG, "checkAndDownload", "已有检查下载更新操作");
				} else {
					checkingDownload = true;
					IDispatcher dispatcher = CoreDispatcher.getInstance()
							.getDispatcher(Commands.CheckAndDownload);
					Bundle param = new Bundle();
					param.putInt("action", 0);
					param.putInt("updateFreq", updateFreq);
					UCCallbackListener<String> listener = new UCCallbackListener<String>() {
						@Override
						public void callback(int statuscode, String msg) {
							// Any completion status frees the guard, so the next frequency
							// delivery can start another check.
							checkingDownload = false;
							Logger.debug(TAG, "checkAndDownload", "检查/下载更新完成"
									+ "statuscode:" + statuscode + "msg:" + msg);
						}
					};
					Logger.debug(TAG, "checkAndDownload", "更新频率为：" + updateFreq);
					dispatcher.invoke(Commands.CheckAndDownload, param, null,
							listener);
				}
			}
		});
		Logger.info(TAG, "setUpdateFreqInteceptor", "设置更新频率监听器");
	}

	/**
	 * Starts checking and downloading resource updates unless a check is
	 * already running.
	 * 
	 * @param updateFreq
	 */
	public static void asyncCheckDownload(int updateFreq) {
		if (!isResUpdateEnabled()) {
			Logger.debug(TAG, "asynCheckDownload", "没有启用更新");
			return;
		}
		// The frequency is stored even when the check is then skipped because one is already
		// running.
		ResUpdateCtrl.updateFreq = updateFreq;
		if (checkingDownload) {
			Logger.debug(TAG, "asynCheckDownload", "已有检查/下载更新操作");
			return;
		}
		checkingDownload = true;
		IDispatcher dispatcher = CoreDispatcher.getInstance().getDispatcher(
				Commands.CheckAndDownload);
		Bundle param = new Bundle();
		// Action 0 starts the check/download, while setDownloadListener sends action 1 to the same
		// dispatcher to register a listener instead.
		param.putInt("action", 0);
		param.putInt("updateFreq", updateFreq);
		UCCallbackListener<String> listener = new UCCallbackListener<String>() {
			@Override
			public void callback(int statuscode, String msg) {
				checkingDownload = false;
				Logger.debug(TAG, "asynCheckDownload", "检查/下载更新完成"
						+ "statuscode:" + statuscode + "msg:" + msg);
			}
		};
		Logger.info(TAG, "asynCheckDownload", "调用更新模块的检查更新/下载更新操作");
		dispatcher.invoke(Commands.CheckAndDownload, param, null, listener);
	}

	public static void setDownloadListener(UCCallbackListener<String> listener) {
		if (!isResUpdateEnabled()) {
			return;
		}
		IDispatcher dispatcher = CoreDispatcher.getInstance().getDispatcher(
				Commands.CheckAndDownload);
		Bundle param = new Bundle();
		// Registering a listener leaves checkingDownload untouched; only callbacks that reset the
		// flag free it.
		param.putInt("action", 1);
		Logger.info(TAG, "setDownloadListener", "设置下载回调对象");
		dispatcher.invoke(Commands.CheckAndDownload, param, null, listener);
	}

	/**
	 * Starts checking and unzipping downloaded resources unless an unzip is
	 * already running.
	 */
	public static void asyncCheckUnzip() {
		if (!isResUpdateEnabled()) {
			Logger.debug(TAG, "asyncCheckUnzip", "没有启用更新");
			return;
		}
		if (unzipping) {
			Logger.debug(TAG, "asyncCheckUnzip", "已有检查/解压操作");
			return;
		}
		IDispatcher dispatcher = CoreDispatcher.getInstance().getDispatcher(
				Commands.Unzip);
		Bundle param = new Bundle();
		param.putInt("action", 0);
		// Set before dispatch, so a second call made while this unzip runs returns early.
		unzipping = true;
		UCCallbackListener<String> listener = new UCCallbackListener<String>() {
			@Override
			public void callback(int statuscode, String msg) {
				// Only 0 and -2 end the operation; on -2 the Rex data is cleared as well as the H5
				// resources.
				switch (statuscode) {
				case 0:
					unzipping = false;
					H5ResourceManager.clearH5Resource();
					Logger.debug(TAG, "asyncCheckUnzip", "检查解压/解压操作完成，重设H5入口配置"
							+ "statuscode:" + statuscode + "msg:" + msg);
					break;
				case -2:
					unzipping = false;
					RexManager.clearRexData(false);
					H5ResourceManager.clearH5Resource();
					Logger.debug(TAG, "asyncCheckUnzip", "检查解压/解压操作失败，清空H5资源，重设入口配置"
							+ "statuscode:" + statuscode + "msg:" + msg);
					break;
				default:
					break;
				}
			}
		};
		Logger.info(TAG, "asyncCheckUnzip", "调用更新模块的检查解压/解压方法");
		dispatcher.invoke(Commands.Unzip, param, null, listener);
	}

	public static void startUnzip(UCCallbackListener<String> listener) {
		if (!isResUpdateEnabled()) {
			Logger.debug(TAG, "asyncCheckUnzip", "没有启用更新，不继续往下执行解压");
			return;
		}
		if (unzipping) {
			Logger.debug(TAG, "asyncCheckUnzip", "已有检查解压操作，不继续往下执行解压");
			return;
		}
		IDispatcher dispatcher = CoreDispatcher.getInstance().getDispatcher(
				Commands.Unzip);
		Bundle param = new Bundle();
		param.putInt("action", 0);
		// No internal callback is attached here, so the caller's listener must clear unzipping or
		// every later unzip stays blocked.
		unzipping = true;
		Logger.debug(TAG, "asyncCheckUnzip", "调用update模块的解压方法");
		dispatcher.invoke(Commands.Unzip, param, null, listener);
	}

	public static void setUnzipListener(UCCallbackListener<String> listener) {
		if (!isResUpdateEnabled()) {
			Logger.debug(TAG, "setUnzipListener", "没有启用更新");
			return;
		}
		IDispatcher dispatcher = CoreDispatcher.getInstance().getDispatcher(
				Commands.Unzip);
		Bundle param = new Bundle();
		param.putInt("action", 1);
		Logger.debug(TAG, "setUnzipListener", "设置解压回调对象");
		dispatcher.invoke(Commands.Unzip, param, null, listener);
	}


	
	/**
	 *  download finished -> unzip -> clear h5 resource
	 * @param listener callback status<br>
	 * 0 downloading and unzipping finished <br>
	 * -2 downloading failed<br>
	 * -2 unzip failed
	 */
	public static void setDownloadAndUnzipListener(
			final UCCallbackListener<String> listener) {
		if (!isResUpdateEnabled()) {
			Logger.debug(TAG, "setDownloadAndUnzipListener", "没有启用更新");
			return;
		}
		// On download success this chains into startUnzip; if startUnzip returns early because
		// updates are disabled or an unzip is already running, the caller's listener is never
		// called.
		setDownloadListener(new UCCallbackListener<String>() {
			@Override
			public void callback(int statuscode, String msg) {
				switch (statuscode) {
				case 0:
					checkingDownload = false;
					Logger.debug(TAG, "setDownloadAndUnzipListener", "下载操作完成，执行解压操作");
					startUnzip(new UCCallbackListener<String>() {
						@Override
						public void callback(int statuscode, String msg) {
							switch (statuscode) {
							case 0:
								unzipping = false;
								H5ResourceManager.clearH5Resource();
								Logger.debug(TAG, "setDownloadAndUnzipListener",
										"解压操作完成，重设H5入口设置" + "statuscode:"
												+ statuscode + "msg:" + msg);
								listener.callback(0, msg);
								break;
							case -2:
								unzipping = false;
								RexManager.clearRexData(false);
								H5ResourceManager.clearH5Resource();
								Logger.debug(TAG, "setDownloadAndUnzipListener",
										"解压操作失败，清空H5资源，重设H5入口设置"
												+ "statuscode:" + statuscode + "msg:"
												+ msg);
								listener.callback(-2, msg);
								break;
							default:
								break;
							}
						}
					});
					break;
				case -2:
					checkingDownload = false;
					listener.callback(-2, msg);
					Logger.debug(TAG, "setDownloadAndUnzipListener", "下载操作失败"
							+ "statuscode:" + statuscode + "---msg:" + msg);
					break;
				default:
					break;
				}
			}
		});
	}

	private static boolean isResUpdateEnabled() {
		// Re-read on every call: when the key is present it overrides enabled, and when it is
		// absent the last stored value (initially true) is returned.
		if (ConfigReader.hasKey("disableResUpdate")) {
			enabled = !ConfigReader.getBoolean("disableResUpdate");
		}
		return enabled;
	}
}
