package cn.uc.gamesdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.uc.gamesdk.core.config.OrientationChangeParser;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ServerUrls;
import cn.uc.gamesdk.lib.support.ToastUtil;
import cn.uc.gamesdk.lib.text.DisplayUtil;

import java.util.Stack;

import org.json.JSONObject;

/**
 * Hub of one H5 screen in the SDK activity: the web view and its clients, the JS executor and
 * callback queue, the progress bar, the URL stack, the whitelist and the page timeout.
 */
public class WebBridge {
	private static final String TAG = "WebBridge";
	/**
	 * Static, so one request clears the cache on the next loadUrl of whichever bridge loads first.
	 */
	private static boolean clearRamCache = false;

	public JsExecutor jsExecutor;
	public CallbackServer callbackServer;
	public Handler mHandler;
	public String currentUrl;
	public int pageLoadCount = 0;
	/** ms a page may load before the timeout error */
	public long timeout = 20000;
	public WebViewClient fallbackClient;

	private final Activity activity;
	private final BridgeWebView webView;
	private final BridgeProgressBar progressBar;
	private final Stack<String> urlStack = new Stack<String>();
	private final OrientationChangeParser orientationParser = new OrientationChangeParser();
	// 页面不允许旋转时恢复的方向
	private final int fixedOrientation;

	public WebBridge(Activity activity) {
		this.activity = activity;
		// Captured at construction; pages that may not rotate return to this value.
		fixedOrientation = activity.getRequestedOrientation();
		callbackServer = new CallbackServer();
		jsExecutor = new JsExecutor(this);
		progressBar = new BridgeProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		// Progress from any thread lands on the main thread; only what 0 carrying an Integer is
		// handled.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0 && msg.obj instanceof Integer) {
					progressBar.setProgress((Integer) msg.obj);
				}
			}
		};
		BridgeWebViewClient client = new BridgeWebViewClient(this);
		fallbackClient = client;
		// API 7 (ECLAIR_MR1) and above get BridgeChromeClient7, older releases the base client.
		webView = new BridgeWebView(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1 ? new BridgeChromeClient7(this)
				: new BridgeChromeClient(this), client);
	}

	/** Makes the web view the activity's content, with the progress bar over its top edge. */
	public void attach() {
		activity.setContentView(webView);
		// Added after setContentView so the bar stacks above the web view: 5 dp high, pinned to
		// the top.
		activity.addContentView(progressBar, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(5), Gravity.TOP));
	}

	public BridgeWebView getWebView() {
		return webView;
	}

	/** Goes one page back; false when the history has none. */
	public boolean goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	public void destroy() {
		// Both views leave the parent before the web view is destroyed; skipped when it was never
		// attached.
		ViewGroup parent = (ViewGroup) webView.getParent();
		if (parent != null) {
			parent.removeView(webView);
			parent.removeView(progressBar);
		}
		webView.destroy();
	}

	public Context getApplicationContext() {
		return activity.getApplicationContext();
	}

	public Activity getActivity() {
		return activity;
	}

	public Context getContext() {
		return activity;
	}

	public void onReceiveJsBridgeConfig(JSONObject config) {
		webView.setConfig(config);
	}

	public void spinnerStop() {
		// Sets the bar to 100 through the handler, so it may be called from any thread.
		mHandler.sendMessage(mHandler.obtainMessage(0, 100));
	}

	/** Pages listed in orient_change.ini may rotate; the others keep the activity's orientation. */
	public void onPageStarted(String url) {
		int orientation = orientationParser.isOrientChangeEnabled(url) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
				: fixedOrientation;
		// Changed only when different, so repeated page starts do not re-request the same
		// orientation.
		if (activity.getRequestedOrientation() != orientation) {
			activity.setRequestedOrientation(orientation);
		}
	}

	public void onPageFinished(String url) {
		currentUrl = url;
		Logger.debug(TAG, "onPageFinished", "url = " + url + ", loaded = " + pageLoadCount);
	}

	/** Keeps the URL stack equal to the web view's history up to its current entry. */
	public void onUpdateWebviewHistory() {
		WebBackForwardList history = webView.copyBackForwardList();
		// A missing or empty history leaves the stack as it was.
		if (history == null || history.getSize() == 0) {
			return;
		}
		synchronized (urlStack) {
			urlStack.clear();
			// Forward entries past the current index are left out; the size bound stops at the
			// last entry.
			for (int i = 0; i <= history.getCurrentIndex() && i < history.getSize(); i++) {
				urlStack.push(history.getItemAtIndex(i).getUrl());
			}
		}
	}

	public void onReceivedError(int code, String description, String url) {
		Logger.error(TAG, "onReceivedError", "code = " + code + ", url = " + url + ", " + description);
		ToastUtil.show(description);
	}

	public String peekAtUrlStack() {
		synchronized (urlStack) {
			// "" on an empty stack instead of an EmptyStackException.
			return urlStack.isEmpty() ? "" : urlStack.peek();
		}
	}

	public void pushUrl(String url) {
		synchronized (urlStack) {
			urlStack.push(url);
		}
	}

	/** http(s) URLs on the SDK server's host. */
	public boolean isUrlWhiteListed(String url) {
		Uri uri = Uri.parse(url);
		String host = Uri.parse(ServerUrls.getServerUrl()).getHost();
		// Only host and scheme are compared, the host ignoring case; a server URL with no host
		// matches nothing.
		return host != null && host.equalsIgnoreCase(uri.getHost())
				&& ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()));
	}

	public void loadUrl(final String url) {
		// Calls from other threads are reposted to the main thread and return before the page
		// loads.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					loadUrl(url);
				}
			});
			return;
		}
		if (clearRamCache) {
			// The flag is cleared first, so only one load clears the cache; false leaves disk
			// files in place.
			clearRamCache = false;
			webView.clearCache(false);
		}
		Logger.debug(TAG, "loadUrl", url);
		webView.loadUrl(url);
	}

	/** The next page load first clears the web view's memory cache. */
	public static void toClearWebviewRAMCacheOnce() {
		clearRamCache = true;
	}
}
