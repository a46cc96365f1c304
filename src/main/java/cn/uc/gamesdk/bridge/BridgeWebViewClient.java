package cn.uc.gamesdk.bridge;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.support.ToastUtil;
import cn.uc.gamesdk.lib.text.net.NetworkUtil;

/**
 * This class is the main webview client.
 */
public class BridgeWebViewClient extends WebViewClient {
	/**
	 * Client tag.
	 */
	private static final String TAG = "BridgeWebViewClient";

	/**
	 * The bridge for the Activity.
	 */
	protected WebBridge bridge;
	/*
	 * 记录网页开始加载的时刻
	 */
	private long pageStartTime = 0;

	/**
	 * Constructor.
	 *
	 * @param bridge
	 */
	public BridgeWebViewClient(WebBridge bridge) {
		this.bridge = bridge;
	}
	/**
	 * Notify the host application that a page has started loading. 
	 * This method is called once for each main frame load so a page with iframes or framesets will call onPageStarted
	 * one time for the main frame. This also means that onPageStarted will not be called when the contents of an 
	 * embedded frame changes, i.e. clicking a link whose target is an iframe, it will also not be called for fragment
	 * navigations (navigations to #fragment_id within the current page) or pushState() operations
	 * 任何一个视图的初始化加载,一个视图要么'loading'要么'loaded'
	 *
	 * @param view          The webview initiating the callback.
	 * @param url           The url of the page.
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		bridge.currentUrl = url;
		Logger.debug(TAG, "onPageStarted", "onPageStarted url = " + url);
		final WebBridge bridge = this.bridge;
		// The timeout thread compares against this snapshot. onPageFinished and onReceivedError
		// both increment pageLoadCount, so either one, arriving before the timeout, suppresses the
		// error.
		final int startCount = bridge.pageLoadCount;
		//超时后若页面仍未加载完毕则报错
		Runnable runnable=new Runnable() {
			@Override
			public void run() {
				try {
					// Waits on the runnable's own monitor, which nothing notifies, so it sleeps
					// for the full bridge.timeout in ms. A timeout of 0 waits forever.
					synchronized (this) {
						wait(bridge.timeout);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(bridge.pageLoadCount==startCount){
					Logger.error(TAG,"onPageStarted"
							, "WebBridge: HTTP_TIMEOUT ERROR! - calling webViewClient");
					
					// Called on the background thread, not the thread that delivered
					// onPageStarted.
					bridge.fallbackClient.onReceivedError(view, WebViewClient.ERROR_TIMEOUT,
							"网络没有响应，请稍后再试.",url);
				}
			}
		};
		// One thread per page start. Quick successive loads leave several timers pending, each
		// tied to its own snapshot.
		new Thread(runnable).start();
		pageStartTime = System.currentTimeMillis();
		bridge.onPageStarted(url);
	}
	/**
	 * Notify the host application that a page has finished loading. 
	 * This method is called only for main frame. When onPageFinished() is called, the rendering picture may not be updated yet.
	 * 
	 * @param view
	 * @param url
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Logger.debug(TAG, "onPageFinished", " url = " + url);
		// Every finish is counted, including null and about:blank, so those also cancel the
		// pending timeout.
		bridge.pageLoadCount++;

		// Null and about:blank skip script injection but still update history and send progress
		// 100.
		if (url == null || url.equals("about:blank")) {
		} else if (view != null) {
			/*
			 * 页面加载完成后通知bridge的onNativeReady
			 */
			view.loadUrl("javascript:try{ bridge.require('bridge/channel').onNativeReady.fire();}catch(e){_nativeReady = true;}");
			//若页面为wml,通过prompt发送gap_wml:
			if(NetworkUtil.isWapConnection(bridge.getApplicationContext()) && !url.startsWith("file://")){
				view.loadUrl("javascript:try{if(!document.body.innerHTML ||  document.body.innerHTML.toLowerCase().indexOf('doctype wml public') >= 0 || " +
	                   "(document.firstChild && document.firstChild.nodeName.toLowerCase() === 'wml')){ prompt('', 'gap_wml:');}}catch(e){if(console&&console.log){ console.log(e);}}");
			}
			
		}
		bridge.onUpdateWebviewHistory();
		bridge.onPageFinished(url);
		
		// Forces progress to 100 so the bar hides even if the last reported progress was lower.
		Message m = Message.obtain();
		m.what = 0;
		m.obj = 100;
		bridge.mHandler.sendMessage(m);
		long s=System.currentTimeMillis();
		Logger.debug(TAG, "onPageFinished", "load url = " + url + "  take time = " + (s - pageStartTime) + "(ms)");
	}
	/**
	 * Records the visited url in the bridge's url stack.
	 * 
	 * @param view
	 * @param url
	 * @param isReload
	 */
	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		Logger.debug(TAG, "doUpdateVisitedHistory", " url = " + url + " isReload = " + isReload);
		// Consecutive duplicates are not pushed, so reloading the same url leaves the stack
		// unchanged. peekAtUrlStack must not return null here.
		if (!bridge.peekAtUrlStack().equals(url)) {
			bridge.pushUrl(url);
		}
		bridge.onUpdateWebviewHistory();
	}
	/**
	 * Notify the host application that the WebView will load the resource.
	 *
	 * @param view
	 * @param url
	 */
	@Override
	public void onLoadResource(WebView view, String url) {
		Logger.debug(TAG, "onLoadResource", url);
		super.onLoadResource(view, url);
	}
	/**
	 * Answer whether or not this application will handle the page.
	 *
	 * @param view
	 * @param url
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		Logger.debug(TAG, "shouldOverrideUrlLoading", "shouldOverrideUrlLoading url = " + url);
		//内部Scheme机制
		if (url.startsWith("tel:")) {
			try {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(url));
				// NEW_TASK lets startActivity work from a context that is not an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				bridge.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Logger.error(TAG, "shouldOverrideUrlLoading", "Error dialing " + url + ": " + e.toString());
			}
		} else if (url.startsWith("geo:")) { 
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				bridge.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Logger.error(TAG, "shouldOverrideUrlLoading", "Error showing map " + url + ": " + e.toString());
			}
		} else if (url.startsWith("mailto:")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				bridge.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Logger.error(TAG, "shouldOverrideUrlLoading", "Error showing map " + url + ": " + e.toString());
			}
		} else if (url.startsWith("sms:")) {
			try {
				// Parse sms: uri
				int parmIndex = url.indexOf('?');
				String address=null;
				String body="";
				
				if (parmIndex == -1) {
					address = url.substring(4);
				} else {
					address = url.substring(4, parmIndex);
					// 若存在相应的body参数，发送短信时的内容就会预先填好
					Uri uri = Uri.parse(url);
					//  无参数后返回null
					String query = uri.getQuery();
					if (query != null) {
						if (query.startsWith("body=")) {
							body = query.substring(5);
						}
					}
				}
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + address));
				intent.putExtra("sms_body", body);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				bridge.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Logger.error(TAG, "shouldOverrideUrlLoading", "Error sending sms " + url + ": " + e.toString());
				Toast.makeText(bridge.getApplicationContext(),"发送失败,请用手机编写短信发送.", Toast.LENGTH_SHORT).show();
			}
		} else if (url.startsWith("file://") || bridge.isUrlWhiteListed(url)) {
			bridge.loadUrl(url);
		} else {
			ToastUtil.show("Url=" + url + ", 访问被禁止");
			return true;
		}
		return true;
	}
	/**
	 * Report an error to the host application. These errors are unrecoverable (i.e. the main resource is unavailable). 
	 * The errorCode parameter corresponds to one of the ERROR_* constants.
	 *
	 * @param view          The WebView that is initiating the callback.
	 * @param errorCode     The error code corresponding to an ERROR_* value.
	 * @param description   A String describing the error.
	 * @param failingUrl    The url that failed to load. 
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		Logger.debug(TAG, "onReceivedError",  String.format("WebBridge: GapViewClient.onReceivedError: Error code=%s Description=%s URL=%s", errorCode, description, failingUrl));
		//当前页面加载结束 
		bridge.pageLoadCount++;
		bridge.spinnerStop();

		bridge.onReceivedError(errorCode, description, failingUrl);
	}
	/**
	 * Notify the host application that an SSL error occurred while loading a resource.
	 * The host application must call either handler.cancel() or handler.proceed()
	 *
	 * @param view The WebView that is initiating the callback.
	 * @param handler An SslErrorHandler object that will handle the user's response.
	 * @param e The SSL error object.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError e) {
		/*
		 * 证书错误时取消加载
		 */
		handler.cancel();
	}
}
