/*
 * Builds the bridge's WebView. The constructor attaches the given chrome and view clients and runs
 * setup(). setup() fixes focus, scroll and zoom behaviour, registers JavaScript interfaces by
 * platform level, and turns on JavaScript, DOM storage, databases and, under app-cache policy 2,
 * an 8 MB application cache. Most storage setters go through BridgeReflect, so missing ones are
 * simply skipped. Touches first pass a focus-requesting listener that delegates to
 * WebviewOnTouchListener, whose scrollable flag is set by setConfig. Every draw checks for
 * hardware acceleration and switches to a software layer.
 */
package cn.uc.gamesdk.bridge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.setting.LoginSettings;

import org.json.JSONObject;

/**
 * This class is the main view.
 */
@SuppressLint("ViewConstructor")
public class BridgeWebView extends WebView{
	/**
	 * View log tag.
	 */
	private static final String TAG = "BridgeWebView";
	/**
	 * The Bridge for the View.
	 */
	private WebBridge bridge;
	/**
	 * The WebviewOnTouchListener for the View
	 */
	private WebviewOnTouchListener touchListener;
	/**
	 * Constructor.
	 *
	 * @param bridge
	 */
	public BridgeWebView(WebBridge bridge,WebChromeClient chromeClient,
			WebViewClient webViewClient) {
		super(bridge.getActivity());
		this.bridge = bridge;
		this.touchListener = new WebviewOnTouchListener();
		// setup() later replaces this listener with a wrapper. The wrapper still reaches
		// touchListener, so setConfig keeps working.
		setOnTouchListener(touchListener);
		this.setWebChromeClient(chromeClient);
		this.setWebViewClient(webViewClient);
		this.setup();
	}

	/**
	 * 关闭WebView的GPU加速
	 * 使得强制使用SoftWare
	 * onDraw(Canvas canvas)需要在前处理
	 * @param canvas
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void disableGPU(Canvas canvas) {
		// Canvas.isHardwareAccelerated exists only from Honeycomb, so older platforms skip the
		// check entirely. Once the layer type is software, later draws find the canvas no longer
		// accelerated.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			//在此之后方有GPU加速
			try {
				if(canvas.isHardwareAccelerated()){
					//关闭view的GPU加速
					setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			} catch (Exception e) {
				Logger.report("View","disableGPU","unknown","",e,2,"core_3.4.5.1");
			}
		}
	}

	/**
	 * The app cache lives in the application's cache directory; only app-cache policy 2 uses this
	 * path.
	 */
	private String getAppCachePath() {		
		return bridge.getApplicationContext().getCacheDir().getAbsolutePath();
	}
	
	/**
	 * The database path comes from getDir, which creates a private "database" directory if it is
	 * missing.
	 */
	private String getDataBasePath() {
		 return bridge.getApplicationContext().getDir("database",
		 		Context.MODE_PRIVATE).getPath();
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		//默认取消GPU加速
		disableGPU(canvas);
		super.onDraw(canvas);
	}
	
	public void setConfig(JSONObject config){
		Logger.debug(TAG, "setConfig", "config = " + config);
		if(config != null){
			if(config.has("scrollable")){
				// The flag changes only when the key is present. A value that is not a boolean
				// leaves it true, which allows scrolling.
				touchListener.scrollable = config.optBoolean("scrollable", true);
			}
		}
	}
	
	/**
	 * Set up the WebView with the preferences options.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setup() {

		enablePlatformNotifications();
		// A scale of 0 leaves the initial zoom to the WebView's default.
		setInitialScale(0);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		requestFocusFromTouch();
		requestFocus();
		setFocusable(true);
		
		/*
		 * 按下或抬起时获取焦点
		 */
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
			    case MotionEvent.ACTION_DOWN:
			    case MotionEvent.ACTION_UP:
			        if (!v.hasFocus()) {
			            v.requestFocus();
			        }
			        break;
			    }
			    // Down and up events request focus first. The delegate's return value decides
			    // whether the event is consumed before the WebView sees it.
			    return touchListener.onTouch(v, event);
			}
		});
		
		// On API 7 and lower, a Console object is exposed as window.console so that console.log
		// output reaches logcat.
		if (Integer.valueOf(Build.VERSION.SDK).intValue() <= 7) {
			addJavascriptInterface(new Console(), "console");
		}

		/*
		 * 注册UCGameSDK接口（4.2以下页面脚本可经此对象反射调用本地代码，不注册）
		 */
		class UCGameSDK {
		}
		
		// The UCGameSDK object has no methods and is registered only on API 17 and up. On those
		// levels, only methods annotated with @JavascriptInterface are reachable from page
		// scripts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			addJavascriptInterface(new UCGameSDK(), "UCGameSDK");
		}

		final WebSettings ws = getSettings();
		ws.setDefaultTextEncodingName("utf-8");// 编码默认utf8
		ws.setJavaScriptCanOpenWindowsAutomatically(true);// js可以打开窗口
		ws.setNeedInitialFocus(true);
		ws.setSaveFormData(false);
		ws.setSavePassword(false);
		ws.setPluginsEnabled(true);// 默认开启插件
		ws.setBuiltInZoomControls(false);
		
        ws.setSupportZoom(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// Enable JavaScript
		ws.setJavaScriptEnabled(true);
		/*
		 * 指定缓存策略
		 */
		Class<? extends WebSettings> settingsClass = ws.getClass();
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		
		Logger.debug(TAG, "setup", "app cache policy = " + LoginSettings.getAppCachePolicy());
		switch (LoginSettings.getAppCachePolicy()) {

		/*
		 * 策略2: 开启应用缓存
		 */
		case 2:

			ws.setAllowFileAccess(true);
			
			String appCachePath = this.getAppCachePath();
			// 8 * 1048576L is 8,388,608 bytes, an 8 MB cache ceiling. All three app-cache calls go
			// through reflection, so any setter missing on the platform is logged and skipped.
			BridgeReflect.invokeMethod(settingsClass, ws,
					"setAppCacheMaxSize", new Class[]{long.class}, new Object[]{8 * 1048576L});
			
			BridgeReflect.invokeMethod(settingsClass, ws,
					"setAppCacheEnabled", new Class[]{boolean.class}, new Object[]{true});

			BridgeReflect.invokeMethod(settingsClass, ws,
					"setAppCachePath", new Class[]{String.class}, new Object[]{appCachePath});
			
			break;

		default:
			break;
		}

        /**
         * 开启DOM Storage
         */
		BridgeReflect.invokeMethod(settingsClass, ws,
				"setDomStorageEnabled", new Class[]{boolean.class}, new Object[]{true});

        // setNavDump is applied only below Honeycomb.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ws.setNavDump(true);
        }
        
		// Asks the WebView to keep up to 20 pages in its page cache, again only if the setter can
		// be found.
		BridgeReflect.invokeMethod(settingsClass, ws,
				"setPageCacheCapacity", new Class[]{int.class}, new Object[]{20});
		
		BridgeReflect.invokeMethod(settingsClass, ws,
				"setDatabaseEnabled", new Class[]{boolean.class}, new Object[]{true});

		String dataBasePath = getDataBasePath();
		BridgeReflect.invokeMethod(settingsClass, ws,
				"setDatabasePath", new Class[]{String.class}, new Object[]{dataBasePath});
    }
	
	private static class WebviewOnTouchListener implements OnTouchListener {
		public boolean scrollable = true;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_MOVE is consumed, and only when scrolling is turned off. Taps and other
			// events still reach the page, so it stays clickable while fixed in place.
			return !scrollable && event.getAction() == MotionEvent.ACTION_MOVE;
		}
	}
}
