/*
 * Routes JavaScript prompt() calls from the page into the bridge. A default value of "gap:" plus a
 * JSON array runs a native command through bridge.jsExecutor, "gap_poll:" hands back one queued
 * statement from bridge.callbackServer, "gap_init:" applies the page's config and reveals the
 * view, and "gap_wml:" reloads WML pages a bounded number of times per URL. Any other prompt gets
 * a real input dialog. Progress changes go to bridge.mHandler as what=0 messages, and file-chooser
 * requests park the page callback in ControllerRouter before launching a system picker.
 */
package cn.uc.gamesdk.bridge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import cn.uc.gamesdk.core.notice.ControllerRouter;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.text.StringUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class BridgeChromeClient extends WebChromeClient{
	/**
	 * Custom Bridge object
	 */
	private WebBridge bridge;
	/**
	 * Simple container for the reload count for each URL.
	 */
	private HashMap<String, Integer> reloadCounts = null;

	/**
	 * Class_Name
	 */
	public static final String CLASS_NAME="BridgeChromeClient";
	/**
	 * Constructor.
	 *
	 * @param bridge The bridge object for the activity
	 */
	public BridgeChromeClient(WebBridge bridge) {
		this.bridge = bridge;
	}

	/**
	 * Handles a javascript prompt: bridge commands ("gap:", "gap_poll:", "gap_init:", "gap_wml:"),
	 * otherwise shows a prompt dialog.
	 *
	 * @param view
	 * @param url
	 * @param message
	 * @param defaultValue
	 * @param result
	 */
	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		// The length check keeps substring(0, 4) from throwing on short values. "gap_poll:" and
		// the other markers never match here, because their fourth character is '_' rather than
		// ':'. Example: defaultValue "gap:[\"Svc\",\"act\",\"cb1\",true]" gives service Svc,
		// action act, callbackId cb1 and async true, while message carries the command arguments.
		if (defaultValue != null && defaultValue.length() > 3 && defaultValue.substring(0, 4).equals("gap:")) {
			try {
				JSONArray array = new JSONArray(defaultValue.substring(4));
				String service = array.getString(0);
				String action = array.getString(1);
				String callbackId = array.getString(2);
				boolean async = array.getBoolean(3);
				// Whatever exec returns becomes the return value of the page's prompt() call,
				// which is how a synchronous result reaches the script.
				result.confirm(bridge.jsExecutor
						.exec(service, action, callbackId, message, async));
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed or short array cancels the prompt, so the page's prompt() call
				// returns null instead of blocking.
				result.cancel();
			}
			return true;
		} else if (defaultValue != null && defaultValue.equals("gap_poll:")) {
			// Dequeues at most one statement per poll, and answers null when the queue is empty,
			// so the page keeps polling until it gets nothing.
			result.confirm(bridge.callbackServer.getJavascript());
			return true;
		} else if (defaultValue != null && defaultValue.equals("gap_init:")) {

			// Config parse errors are only logged; the view is still shown and the spinner still
			// stopped.
			if (!StringUtil.isEmpty(message)) {
				try {
					bridge.onReceiveJsBridgeConfig(new JSONObject(message));
				} catch (JSONException e) {
					Logger.error(CLASS_NAME, "onJsPrompt", "页面bridgeConfig不是json对象, bridgeConfig=" + message);
				}
			}
			if(view != null){
				view.setVisibility(View.VISIBLE);
			}
			/*
			 * 页面加载完成,关闭"loading"的弹框
			 */
			bridge.spinnerStop();

			result.confirm("OK");
			return true;
		} else if (defaultValue != null && defaultValue.equals("gap_wml:") && view != null) {
			// 每个url最多刷新3次
			if (url == null) {
				// All prompts without a URL share this single key, and therefore share one reload
				// count.
				url = "wml_hack_url";
			}
			// The map is created lazily on the first WML prompt. Trace for one URL: the first hit
			// stores 0 and reloads, and later hits move 0→1, 1→2 and 2→3, each with a reload. From
			// 3 on, nothing happens, so a URL is reloaded at most four times.
			if (reloadCounts == null) {
				reloadCounts = new HashMap<String, Integer>();
				Logger.debug(CLASS_NAME, "onJsPrompt", "gap_wml: url = " + url);
				reloadCounts.put(url, 0);
				view.reload();
			} else {
				if (reloadCounts.containsKey(url)) {
					int reload_time = reloadCounts.get(url);
					if (reload_time < 3) {
						Logger.debug(CLASS_NAME, "onJsPrompt", "gap_wml: url = "
								+ url);
						reloadCounts.put(url, reload_time + 1);
						view.reload();
					}
				} else {
					/*
					 * 首次遇到该url,刷新
					 */
					reloadCounts.put(url, 0);
					view.reload();
				}
			}
			result.confirm("OK");
			return true;
		}
		// Any prompt that is not a bridge marker is shown as a non-cancelable dialog, so the user
		// must press OK (confirming the edited text) or Cancel. Returning true keeps the WebView
		// from showing its own prompt UI.
		AlertDialog.Builder builder = new AlertDialog.Builder(bridge.getActivity());
		builder.setMessage(message);

		final EditText editText = new EditText(bridge.getActivity());
		if (defaultValue != null) {
			editText.setText(defaultValue);
		}

		builder.setView(editText);
		builder.setCancelable(false);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String text = editText.getText().toString();
				result.confirm(text);
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				result.cancel();
			}
		});
		builder.create();
		builder.show();
		return true;
	}
	/**
	 * Forwards the progress to the bridge handler.
	 *
	 * @param view
	 * @param newProgress
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// 显示进度条
		Message m= Message.obtain();
		// This is the same what=0 message that BridgeWebViewClient.onPageFinished sends with 100.
		// The handler therefore receives every value from 0 to 100 through one path.
		m.what=0;
		m.obj=newProgress;
		bridge.mHandler.sendMessage(m);
		super.onProgressChanged(view, newProgress);
	}

	/*
	 * 扩展浏览器上传文件
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		this.openFileChooser(uploadMsg, "*/*");
	}

	/*
	 * 扩展浏览器上传文件
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg,
			String acceptType) {
		this.openFileChooser(uploadMsg, acceptType, "");
	}
	/**
	 * 文件上传
	 *
	 * @param callback 将选择的文件的Uri回调结果传回到网页
	 * @param acceptType WebView指定上传文件的类型
	 * @param capture WebView上传时调用系统摄像头的参数
	 */
	public void openFileChooser(ValueCallback<Uri> callback,
			String acceptType, String capture) {
		// The callback is stored before the picker starts, so the activity's result for request
		// code 101 can deliver the chosen Uri back to the page. The capture argument is not used.
		ControllerRouter.getInstance().setFileCallback(callback);
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType(acceptType);
		bridge.getActivity().startActivityForResult(Intent.createChooser(i,
				i.getStringExtra(Intent.EXTRA_TITLE)), 101);
	}
}
