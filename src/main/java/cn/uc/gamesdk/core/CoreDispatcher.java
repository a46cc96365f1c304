/*
 * Routes SDK commands for the core module. A static table maps each supported Commands value to a
 * commander class. invoke builds a new instance of that class for each call and passes it the
 * command, parameters, activity and listener. ActivityCallback is handled here instead, by passing
 * the parameters to the controller that ControllerRouter picks for the activity. register
 * publishes the context and the lib listener through GlobalVars, so lib code can reach libListener
 * only after register has run. That listener turns lib events into login prompts, web cache
 * clearing, notification hiding or history sync.
 */
package cn.uc.gamesdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.bridge.WebBridge;
import cn.uc.gamesdk.core.commander.CommonCommander;
import cn.uc.gamesdk.core.commander.FloatButtonCommander;
import cn.uc.gamesdk.core.commander.InitSdkCommander;
import cn.uc.gamesdk.core.commander.LoginCommander;
import cn.uc.gamesdk.core.commander.PayCommander;
import cn.uc.gamesdk.core.commander.UserInfoCommander;
import cn.uc.gamesdk.core.control.NotificationController;
import cn.uc.gamesdk.core.control.UcidHistorySync;
import cn.uc.gamesdk.core.notice.ControllerRouter;
import cn.uc.gamesdk.core.view.LoginWidgetLauncher;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.Dispatcher;
import cn.uc.gamesdk.iface.IActivityControl;
import cn.uc.gamesdk.iface.ICall;
import cn.uc.gamesdk.iface.IDispatcher;
import cn.uc.gamesdk.iface.Listener.SdkCallbackListener;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.LibCallBackType;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.setting.LoginSettings;
import cn.uc.gamesdk.lib.support.SdkConfig;
import cn.uc.gamesdk.lib.support.ToastUtil;

import java.util.HashMap;

/**
 * core模块核心分发器
 */
public class CoreDispatcher extends Dispatcher {

	public static final String CLASS_NAME = "Core::Dispatcher";
	public static final String DISPATCHER_NAME = "core";
	public static final String MVE = "core_3.4.5.1";

	/**
	 * Each construction replaces the static instance, so getInstance returns whichever
	 * CoreDispatcher was built last; Logger is initialised with the module name first.
	 */
	public CoreDispatcher() {
		Logger.init(DISPATCHER_NAME);
		_coreDispatcher = this;
	}

	private static final String LOG_SRC = "core";
	private static CoreDispatcher _coreDispatcher = null;
	/**
	 * Several commands share one commander class, for example Login, Logout and LoginGuest all go
	 * to LoginCommander, which then switches on the command itself. A command absent from this
	 * table reaches the not-defined branch in invoke.
	 */
	private static HashMap<Commands, Class> apiClassMap = new HashMap<Commands, Class>();

	static {
		apiClassMap.put(Commands.InitSdk, InitSdkCommander.class);
		apiClassMap.put(Commands.Pay, PayCommander.class);
		apiClassMap.put(Commands.UPointCharge, PayCommander.class);
		apiClassMap.put(Commands.LoginGuest, LoginCommander.class);
		apiClassMap.put(Commands.BindGuest, LoginCommander.class);
		apiClassMap.put(Commands.Login, LoginCommander.class);
		apiClassMap.put(Commands.Logout, LoginCommander.class);
		apiClassMap.put(Commands.SetLogoutNotifyListener, LoginCommander.class);
		apiClassMap.put(Commands.EnterUI, CommonCommander.class);
		apiClassMap.put(Commands.EnterUserCenter, CommonCommander.class);
		apiClassMap.put(Commands.SubmitExtendData, CommonCommander.class);
		apiClassMap.put(Commands.NotifyZone, CommonCommander.class);
		apiClassMap.put(Commands.ExitSdk, CommonCommander.class);
		apiClassMap.put(Commands.GetUCVipInfo, UserInfoCommander.class);
		apiClassMap.put(Commands.GetUCZoneFriendList, UserInfoCommander.class);
		apiClassMap.put(Commands.GetSid, UserInfoCommander.class);
		apiClassMap.put(Commands.IsUCVip, UserInfoCommander.class);
		apiClassMap.put(Commands.CreateFloatButton, FloatButtonCommander.class);
		apiClassMap.put(Commands.ShowFloatButton, FloatButtonCommander.class);
		apiClassMap.put(Commands.DestroyFloatButton,
				FloatButtonCommander.class);
	}

	/**
	 * 获取分发实例
	 */
	public synchronized static CoreDispatcher getInstance() {
		// Lazy creation runs under the class lock; the constructor itself also assigns
		// _coreDispatcher.
		if (_coreDispatcher == null) {
			_coreDispatcher = new CoreDispatcher();
		}
		return _coreDispatcher;
	}

	@Override
	public Bundle invoke(Commands command, Bundle params, Activity activity,
			UCCallbackListener<?> uccl) {
		// Stays null on the success path because that path returns directly; it is filled only for
		// errors, and any null left at the end becomes a bare status -2 bundle.
		Bundle bundle = null;

		switch (command) {
		case ActivityCallback:
			Log.d(CLASS_NAME, "==activity callback==");
			// Only activities implementing IActivityControl are routed; any other activity is
			// ignored and the call still returns status -2.
			if (activity != null && activity instanceof IActivityControl) {
				ControllerRouter.getInstance().route(activity).handle(params);
			}
			break;
		default:
			Class commanderClass = apiClassMap.get(command);
			if(commanderClass == null) {
				// An unknown command is logged and answered with status -2 plus a message naming
				// this module and the command.
				Logger.log(CoreDispatcher.CLASS_NAME, "invoke", "INNER", 
								String.format("%s模块中没有定义%s接口", DISPATCHER_NAME, command.toString()), null, 2, MVE);
				bundle = new Bundle();
				bundle.putInt("status", -2);
				bundle.putString("msg", String.format("%s模块中没有定义%s接口", DISPATCHER_NAME, command.toString()));
			} else {
				try {
					// newInstance needs a public no-argument constructor; if reflection fails, the
					// stack trace is printed and control falls through to a status -2 bundle with
					// no message.
					ICall iCall = (ICall) commanderClass.newInstance();
					return iCall.call(command, params, activity, uccl);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			break;
		}
		if (bundle == null) {
			bundle = new Bundle();
			bundle.putInt("status", -2);
		}
		return bundle;
	}

	/**
	 * Kept as a field so register can hand this exact object to GlobalVars; lib code reports
	 * events through its callback, which passes the tag along but the handler never reads it.
	 */
	private UniversalCallback<LibCallBackType> libListener = new UniversalCallback<LibCallBackType>() {

		/**
		 * 回调 lib 库相关信息
		 */
		@Override
		public void callback(Integer tag, LibCallBackType data) {
			onLibCallback(tag, data);
		}

		public void onLibCallback(Integer tag, LibCallBackType callbackType) {
			switch (callbackType) {
			// 调起登录界面
			case ENTER_SDKUI_LOGIN:
				// Relogin is flagged before any UI opens. When the login widget is in use, widget
				// type 0 launches widget 6 and any other type launches widget 3, then the login
				// view is shown; otherwise the login view is shown first and the launcher opens
				// the "login" page.
				ToastUtil.show("请重新登录");
				LoginSettings.setRelogin(true);
				if (GlobalVars.isUsingLoginWidget) {
					if (LoginSettings.getWidgetType() == 0) {
						LoginWidgetLauncher
								.launchWidget(6);
					} else {
						LoginWidgetLauncher
								.launchWidget(3);
					}
					ControllerRouter.getInstance().showLogin();
				} else {
					ControllerRouter.getInstance().showLogin();
					LoginWidgetLauncher.launch("login");
				}
				break;
			// 清除webview的内存缓存
			case CLEAR_WEBVIEW_RAMCACHE:
				WebBridge.toClearWebviewRAMCacheOnce();
				break;
			// 停止通知栏消息显示
			case STOP_NOTIFICATION_SHOW:
				NotificationController.hide();
				break;
			case SYNC_UCIDHISTORY_REMOTE:
				// context is the inherited field, the same one register copies into
				// GlobalVars.context.
				UcidHistorySync.sync(context);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void register(Context context, String version,
			SdkCallbackListener<Bundle, Bundle> innerListener,
			HashMap<Commands, IDispatcher> dispatcherHashMap) {
		Log.d(CLASS_NAME, "==Core Dispatcher register==");
		// The version argument is what gets stored as SdkConfig.appId; GlobalVars.context is read
		// from this.context after super.register has run, and the lib listener is published last.
		super.register(context, version, innerListener, dispatcherHashMap);
		SdkConfig.appId = version;
		GlobalVars.context = this.context;
		GlobalVars.libListener = libListener;
	}
}
