/*
 * Runs the SDK's login flow: it picks a login type from stored account history, then either opens
 * a manual login screen or starts a background auto-login request and handles its result. login()
 * is the only public entry point to the flow. dispatchLogin() picks among the UC, ticket, SMS and
 * type-301 paths, and each auto path ends in processAutoLoginResult on a worker thread. All state
 * is static and shared with GlobalVars, LoginSettings and SessionStore. The countdown timer, the
 * canProceed flag and the lock monitor work together to hold success handling until the countdown
 * ends or cancelElapseTimer is called.
 */
package cn.uc.gamesdk.core.login;

import android.content.Intent;
import android.os.Bundle;

import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.core.control.ExitCleaner;
import cn.uc.gamesdk.core.control.MenuTipsCtrl;
import cn.uc.gamesdk.core.control.MessageCtrl;
import cn.uc.gamesdk.core.control.NotificationController;
import cn.uc.gamesdk.core.control.SessionStore;
import cn.uc.gamesdk.core.control.UcidHistorySync;
import cn.uc.gamesdk.core.controller.InitNotifier;
import cn.uc.gamesdk.core.notice.ControllerRouter;
import cn.uc.gamesdk.core.view.LoadingView;
import cn.uc.gamesdk.core.view.LoginWidgetLauncher;
import cn.uc.gamesdk.core.view.prompt.ElapseConfig;
import cn.uc.gamesdk.core.view.widget.loginwidget.LoginWidgetManager;
import cn.uc.gamesdk.core.view.widget.loginwidget.controller.LoginWidgetCallback;
import cn.uc.gamesdk.core.view.widget.loginwidget.controller.LoginWidgetController;
import cn.uc.gamesdk.core.view.widget.loginwidget.controller.UpdatePasswordController;
import cn.uc.gamesdk.lib.account.AccountRecord;
import cn.uc.gamesdk.lib.account.Credential;
import cn.uc.gamesdk.lib.context.SdkContext;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.LoginVo;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.log.StatReporter;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.net.Prefs;
import cn.uc.gamesdk.lib.setting.LoginSettings;
import cn.uc.gamesdk.lib.support.ConfigReader;
import cn.uc.gamesdk.lib.support.ToastUtil;
import cn.uc.gamesdk.lib.text.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LoginFacade {
	private static final String TAG = "LoginFacade";

	/**
	 * False while a countdown started by startLoginingPromptTimer is running; the worker thread in
	 * processAutoLoginResult waits on lock while it is false.
	 */
	private static volatile boolean canProceed = true;
	/**
	 * Created on the globalHandler thread by startLoginingPromptTimer and torn down by
	 * cancelElapseTimer.
	 */
	private static Timer elapseTimer = null;
	private static TimerTask elapseTask = null;

    /**
     * Installed as UcidHistorySync.loginCallback by the ticket and type-301 auto paths, so a
     * callback from there reopens the ticket manual screen through type 3.
     */
    private static UniversalCallback<Object> switchToTicketCallback = new UniversalCallback<Object>() {
		public void callback(Integer message, Object object) {
			switchToManualLogin(3);
		}
	};

	/**
	 * Installed by startUcAutoLogin, so a callback from UcidHistorySync reopens the UC manual
	 * screen through type 6.
	 */
	private static UniversalCallback<Object> switchToUcCallback = new UniversalCallback<Object>() {
		public void callback(Integer message, Object object) {
			switchToManualLogin(6);
		}
	};

	/**
	 * Reset to false when each auto-login worker thread starts and again at the end of
	 * processAutoLoginResult. When it is set in between, the result is discarded and any success
	 * is undone.
	 */
	private static boolean loginCancelled = false;
	/**
	 * Monitor shared by the worker's wait() in processAutoLoginResult and the notify() in
	 * autoLoginCallback.
	 */
	private static Object lock = new Object();

	/**
	 * Replaced on each processAutoLoginResult call; releaseAutoLoginWaiter fires it once and then
	 * nulls it.
	 */
	private static volatile UniversalCallback<Boolean> autoLoginCallback = null;

	/**
	 *@description 游戏未开服时回调，显示未开服界面
	 */
	private static UniversalCallback<Object> gameNotOpenCallback = new UniversalCallback<Object>() {
		// Installed as UcidHistorySync.gameNotOpenCallback by every auto-login path.
		// showGameNotOpen posts to the handler, so this callback can fire from any thread.
		public void callback(Integer message, Object object) {
			showGameNotOpen();
		}
	};
	/**
	 *@description 需要内测码时回调，显示内测码界面
	 */
	private static UniversalCallback<Object> alphaCodeCallback = new UniversalCallback<Object>() {
		public void callback(Integer message, Object object) {
			showAlphaCode();
		}
	};

	/**
	 * Starts a login attempt. If a previous login succeeded, it first clears the session, history,
	 * message polling, menu tips and notifications, and this cleanup runs even when a re-entry
	 * guard below then aborts. It sets GlobalVars.isInLogining before dispatching, and this method
	 * never clears that flag.
	 */
	public static void login() {

		StatReporter.report("LW_CALL_LOGIN");

		// 普通注销
		if (GlobalVars.loginSucceeded) {
			GlobalVars.currentSid = "";
			GlobalVars.loginSucceeded = false;

			// 清除 UcidHistory 数据
			UcidHistorySync.reset();

			ExitCleaner.clean();

			// 停止 Message 轮询
			MessageCtrl.stopMessageTimer();

			// 清除 MenuTips 数据
			MenuTipsCtrl.updateMenuTips("");

			// 清除 Notification 数据
			NotificationController.clearAll();
		}

		// Guards against a second concurrent attempt, so a repeated call while one is running only
		// reports a stat.
		if (GlobalVars.isInLogining) {
			Logger.debug(TAG, "login", "aborted: already in logining");
			StatReporter.report("LW_IS_IN_LOGINING");
			return;
		}

		if (GlobalVars.isPrompting) {
			Logger.debug(TAG, "login", "aborted: already in prompting");
			StatReporter.report("LW_IS_PROMPTING");
			return;
		}
		
		GlobalVars.isInLogining = true;
		
		cn.uc.gamesdk.core.notice.NoticeCtrl.setAutoShow(true);

		dispatchLogin();
	}

	public static synchronized void setLoginCancelled(boolean loginCancelled) {
		LoginFacade.loginCancelled = loginCancelled;
	}

	/**
	 * Ends the countdown early. The task is always cancelled, but the task and timer references
	 * are nulled only when a timer exists. Setting canProceed before releasing the waiter means
	 * the woken worker sees true and does not wait again.
	 */
	public static synchronized void cancelElapseTimer() {

		Logger.debug(TAG, "cancelAutoLoginElapse", " 取消自动登录倒计时 ");

		if (elapseTask != null) {
			elapseTask.cancel();
		}

		if (elapseTimer != null) {
			elapseTimer.cancel();
			elapseTask = null;
			elapseTimer = null;
		}
		
		canProceed = true;

		// 释放autoLogin的等待
		releaseAutoLoginWaiter();
	}

	/**
	 * Goes to manual login when auto-login is blocked or not allowed by LoginSettings, otherwise
	 * tries auto-login. The type comes from getLastLoginType and is later reused to pick the
	 * manual screen on failure.
	 */
	private static void startQqLogin(int type) {
		Logger.debug(TAG, "qqLogin", "调用QQ号登录");

		// 自动登录被阻止时转为手动登录
		if (LoginSettings.isAutoLoginBlocked() || !LoginSettings.canAutoLogin()) {
			startQqManualLogin(type);
		} else {
			startQqAutoLogin(type);
		}

	}

	/**
	 * Runs on the auto-login worker thread. It first publishes autoLoginCallback so
	 * releaseAutoLoginWaiter can wake this thread. A null response is only logged, and no UI
	 * change is made here.
	 */
	private static void processAutoLoginResult(final int type,
			final ApiResponse response) {
		Logger.debug(TAG, "processAutoLoginResult", "process autoLogin result");

		autoLoginCallback = new UniversalCallback<Boolean>() {
			public void handleResult(Integer message, Boolean object) {
				synchronized (lock) {
					lock.notify();
				}
			}

			public void callback(Integer message, Boolean object) {
				handleResult(message, object);
			}
		};

		if (response != null) {
			if (GlobalVars.loginSucceeded) {

				synchronized (lock) {

					// While the countdown runs, the thread blocks until the timer task or
					// cancelElapseTimer calls releaseAutoLoginWaiter. wait() gives up lock during
					// the block, so the notify can take it.
					if (!canProceed) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							Logger.error(TAG, "autoLoginFurtherTreatment", "INNER", "线程等待操作失败", e, 3,
									"core_3.4.5.1");
						}
					}

					if (!loginCancelled) {
						LoadingView.stop();

						// hide() is posted to globalHandler because this code runs on the worker
						// thread, not the handler's thread.
						GlobalVars.globalHandler.post(new Runnable() {
							@Override
							public void run() {
								LoadingView.hide();
							}
						});

						// The password-update check comes first. Only when it does not apply and
						// the last type is 301 with a showable response does the init-info screen
						// appear; otherwise success is processed directly.
						if (GlobalVars.isRandomPassword
								&& !RandomPasswordQuota.isPasswordUpdated()
								&& GlobalVars.isUsingLoginWidget) {
							decidePasswordUpdate(response);
						} else if (isLastLoginQq() && LoginWidgetController.canShow(response)) {
							showQqInitLoginInfo(response);
						} else {
							processLoginSuccess(response);
						}
					} else {
						// The user cancelled after the server accepted the login, so the success
						// is rolled back to a logged-out state.
						GlobalVars.currentSid = "";
						GlobalVars.ucid = 0;
						GlobalVars.loginSucceeded = false;
						
						UcidHistorySync.reset();
						ExitCleaner.clean();
						MessageCtrl.stopMessageTimer();
						MenuTipsCtrl.updateMenuTips("");
					}

					reportAutoLoginResult(response);
				}

			} else {
				if (!loginCancelled) {

					StatReporter.report("LW_LOGIN_FAIL");

					LoadingView.stop();

					GlobalVars.globalHandler.post(new Runnable() {
						@Override
						public void run() {
							LoadingView.hide();
						}
					});

					// 连续频繁登录，强制手动登录
					if (response.getCode() == 13) {
						ToastUtil
								.showToast("您登录过于频繁，请重新登录！");
						LoginSettings.setForceManualLogin(true);
						switchToManualLogin(type);
					}

					// 验证码错误
					else if (response.getCode() == 12) {
						ToastUtil.showToast("验证码错误，请重新登录！");
						LoginSettings.setForceManualLogin(true);
						switchToManualLogin(type);
					}

					else if (response.getCode() == 139
							|| response.getCode() == 140) {
						ToastUtil.showToast(response.getMessage());
						LoginSettings.setForceManualLogin(true);
						switchToManualLogin(type);
					}

					else if (response.getCode() == 102) {
						ToastUtil.showToast(response.getMessage());
						LoginSettings.setForceManualLogin(true);
						switchToManualLogin(type);
					}

					// 此错误码既不提示也不切换
					else if (response.getCode() == -11) {
					}

					// 提示错误消息
					else {
						ToastUtil.showToast(response.getMessage());

						// 切换到手动登录
						switchToManualLogin(type);

					}
				} else {
					StatReporter.report("LW_LOGIN_FAIL_ERRCANCEL");
				}

				reportAutoLoginResult(response);
			}

		} else {
			Logger.error(TAG, "autoLoginFurtherTreatment", "unknown", "未知异常", null, 3, "core_3.4.5.1");
		}

		// Cleared so a cancel flag from this attempt does not carry over to the next one.
		loginCancelled = false;
	}

	/**
	 * Compares the stored login count against two thresholds, checking the force threshold first.
	 * Example: with remind=3 and force=10, a count of 5 opens the update screen with
	 * exhausted=false, a count of 12 opens it with exhausted=true, and a count of 2 continues to
	 * login success.
	 */
	private static void decidePasswordUpdate(ApiResponse response) {

		Logger.debug(
				TAG,
				"decisionsPasswordUpdate",
				String.format("LoginCount=%d,Remind=%d,Force=%d",
						LoginSettings.getLoginCount(),
						RandomPasswordQuota.getRemindCount(),
						RandomPasswordQuota.getForceCount()));

		if (LoginSettings.getLoginCount() >= RandomPasswordQuota.getForceCount()) {
			UpdatePasswordController.setRandomPasswordExhausted(true);
			jumpToPasswordUpdate(response);
		} else if (LoginSettings.getLoginCount() >= RandomPasswordQuota.getRemindCount()) {
			UpdatePasswordController.setRandomPasswordExhausted(false);
			jumpToPasswordUpdate(response);
		} else {
			processLoginSuccess(response);
		}
	}

	/**
	 * 释放自动登录等待
	 * */
	public static synchronized void releaseAutoLoginWaiter() {
		if (autoLoginCallback != null) {
			autoLoginCallback.callback(-2, true);
			autoLoginCallback = null;
		}
	}

	/**
	 * In widget mode, it wraps the view type in a Bundle and Intent and hands it to the SDK
	 * callback listener with code 0 for the host to start. NEW_TASK is required when an activity
	 * is started from a non-Activity context. Callers pass view types 1, 3, 6 and 7.
	 */
	private static void enterLoginWidget(int viewType) {

		if (GlobalVars.isUsingLoginWidget) {
			Logger.debug(TAG, "enterWidget", "登录进入“简版”登录界面");

			Bundle data = new Bundle();
			data.putString("from",
					"core");
			data.putInt("activity_work_type",
					5);
			data.putInt("login_view_type", viewType);

			Intent intent = new Intent();
			intent.putExtra("data", data);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			Bundle loginView = new Bundle();
			loginView.putParcelable("intent", intent);

			CoreDispatcher.getInstance().getSdkCallbackListener()
					.callback(0, loginView);
		} else {
			Logger.debug(TAG, "enterWidget", "登录进入“标准版”登录界面");

			LoginWidgetLauncher.launch("login");
		}
	}

	// 跳转修改密码
	private static void jumpToPasswordUpdate(final ApiResponse response) {
		Logger.debug(TAG, "jumpToPasswordUpdate", "");

		StatReporter.report("LW_CHANGEPASSWORD_CALL");
		SessionStore.clear();

		UpdatePasswordController
				.setResultListener(new LoginWidgetCallback() {
					public void onSuccess(ApiResponse result, LoginVo vo) {
						processLoginSuccess(response);
					}

					public void onFailure(ApiResponse result, LoginVo vo) {
					}
				});

		GlobalVars.isLoginInteractionMode = true;

		enterLoginWidget(7);
	}

	/**
	 * Ticket手动
	 * 
	 * */
	private static void startTicketManualLogin(int loginType) {

		Logger.debug(TAG, "ticketManualLogin", "ticketManualLogin手动登录");

		StatReporter.report("LW_TICKET_MANUAL_LOGIN_CALL");
		Logger.reportEvent("lw.mobi.init.pv", "S", "");

		// Login cannot proceed without a non-empty Prefs value under "ucid", which the warning
		// treats as the server login URL; the host is then told error -10.
		boolean hasLoginUrl = StringUtil.isNotEmpty(Prefs.getString("ucid"));
		

		if (!hasLoginUrl) {
			// 初始化没有返回登录地址为错误代码-10
			Logger.warn(TAG,
					"ticketManualLogin",
							"登录调用时 SDK Server 登录服务的URL为空，需检查初始化是否存在问题！");

			InitNotifier.notifyError(
									-10,
											"初始化时获取的登录地址为空，需要检查SDK Server接口返回！");
		} else {
			// 进入登录界面
			enterLoginWidget(loginType);

		}
	}

	/**
	 * Every call ends with notifyFinished. The welcome prompt and the two notifications (code 0
	 * with the server message, then -600) run only when handlePageJump did not open a not-open or
	 * alpha-code screen.
	 */
	private static void processLoginSuccess(ApiResponse response) {
		StatReporter.report("LW_LOGIN_SUCC");
		
		if (!handlePageJump(response)) {
			
			changeToWelcomePrompt();
			
			// 初始化登录回调结果
			InitNotifier.notifyError(0,
							response.getMessage());
			
			InitNotifier.notifyError(-600, "登录退出");
		}

		InitNotifier.notifyFinished();
	}

	/**
	 * QQ手动
	 * 
	 * */
	private static void startQqManualLogin(int loginType) {
		Logger.debug(TAG, "qqManualLogin", "qqManualLogin手动登录");

		boolean hasLoginUrl = StringUtil.isNotEmpty(Prefs.getString("ucid"));
		
		if (!hasLoginUrl) {
			// 初始化没有返回登录地址为错误代码-10
			Logger.warn(TAG, "qqManualLogin",
							"登录调用时 SDK Server 登录服务的URL为空，需检查初始化是否存在问题！");

			InitNotifier.notifyError(
									-10,
											"初始化时获取的登录地址为空，需要检查SDK Server接口返回！");
		} else {
			// 进入登录界面
			enterLoginWidget(loginType);
		}
	}

	/**
	 * Shows view type 8 when LoginWidgetController accepts the response. On success it copies the
	 * game record's ucid into SessionStore before completing login with the original response.
	 */
	private static void showQqInitLoginInfo(final ApiResponse response) {

		if (LoginWidgetController.canShow(response)) {
			LoginWidgetController.prepare(response);

			LoginWidgetController
					.setCallback(new LoginWidgetCallback() {
						public void onSuccess(ApiResponse result, LoginVo vo) {

							String gameId = GlobalVars.gameParam.getGameId();
							AccountRecord gameRecord = SdkContext.gameStore().findGame(gameId);
							if (gameRecord != null) {
								String ucidAccount = gameRecord.getUcid();

								if (StringUtil.isNotEmpty(ucidAccount)) {
									SessionStore.setUcid(ucidAccount);
								}
							}

							// 调用登录完成
							processLoginSuccess(response);
						}

						public void onFailure(ApiResponse result, LoginVo vo) {
						}
					});

			SessionStore.clear();

			Logger.debug(
					TAG,
					"decisionsQqInitLoginInfo",
					"登录进入“简版”初始化UC用户名及密码的界面");

			Bundle data = new Bundle();
			data.putString("from",
					"core");
			data.putInt("activity_work_type",
					5);
			data.putInt("login_view_type",
					8);

			Intent intent = new Intent();
			intent.putExtra("data", data);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			Bundle loginView = new Bundle();
			loginView.putParcelable("intent", intent);

			// The full login view is always routed first. If the router reports open, the inner
			// data bundle is also routed; otherwise the same view is handed to the SDK callback
			// listener.
			ControllerRouter router = ControllerRouter.getInstance();
			router.route(loginView);

			LoginWidgetManager.setWidgetsLocked(false);
			if (router.isOpen()) {
				router.route(data);
			} else {
				CoreDispatcher.getInstance()
						.getSdkCallbackListener()
						.callback(0,
								loginView);

			}
		}
	}

	/**
	 * QQ自动
	 * 
	 * */
	private static void startQqAutoLogin(final int type) {
		Logger.debug(TAG, "qqAutoLogin", "qqAutoLogin自动登录");

		final LoginVo vo = new LoginVo();
		vo.setAccountType(301);

		AccountRecord gameRecord = SdkContext.gameStore().findGame(GlobalVars.gameParam.getGameId());
		
		String accessToken = "";
		String ticket = "";
		String openId = "";

		if (gameRecord != null && StringUtil.isNotEmpty(gameRecord.getToken())) {

			accessToken = gameRecord.getToken();
			ticket = gameRecord.getTicket();
			openId = gameRecord.getOpenId();

			String lastAccount = gameRecord.getAccountName();

			if (StringUtil.isNotEmpty(lastAccount)) {

				Credential credential = SdkContext.credentialStore().findCredential(lastAccount);
				
				if (credential != null) {

					String password = credential.getPassword();

					if (StringUtil.isNotEmpty(password)) {

						vo.setAccountType(0);
						vo.setAccount(lastAccount);
						vo.setPassword(password);
						vo.setSecurityType(1);
						vo.setAutoLogin(false);
						vo.setRememberPwd(true);
						vo.setTicket("");
						vo.setToken("");
					}
				}
			}

		} else {
			// Without a game record token, the values come from LoginSettings. The preference flag
			// is set only when both the token and the ticket are present.
			accessToken = LoginSettings.getQqToken();
			ticket = LoginSettings.getQqTicket();
			openId = LoginSettings.getQqOpenId();

			if (StringUtil.isNotEmpty(accessToken)
					&& StringUtil.isNotEmpty(ticket)) {
				GlobalVars.isQqLoginFromPreference = true;
			}
		}

		// Proceeds when a type-301 request has both a token and a ticket, or when the request
		// became type 0. Otherwise it forces manual login.
		if ((vo.getAccountType() == 301
				&& StringUtil.isNotEmpty(accessToken) && StringUtil.isNotEmpty(ticket))

				|| vo.getAccountType() == 0) {

			UcidHistorySync.loginCallback = switchToTicketCallback;

			UcidHistorySync.gameNotOpenCallback = gameNotOpenCallback;

			UcidHistorySync.alphaCodeCallback = alphaCodeCallback;

			LoadingView.show(GlobalVars.context);

			SessionStore.setOpenId(openId);

			startLoginingPromptTimer();

			GlobalVars.isLoginInteractionMode = false;

			if (vo.getAccountType() == 301) {
				vo.setToken(accessToken);
				vo.setTicket(ticket);
			}

			new Thread(new Runnable() {
				public void run() {
					loginCancelled = false;
					ApiResponse response = UcidHistorySync
							.requestLogin(vo);

					processAutoLoginResult(type, response);
				}

			}).start();

		} else {

			Logger.debug(TAG, "qqAutoLogin",
					"access_token 或 ticket 为空时，再次弹出登录页面，类型：" + type);

			LoginSettings.setForceManualLogin(true);

			switchToManualLogin(type);

		}
	}

	/**
	 * Returns true only when it has opened a special screen. A null response or null data counts
	 * as a normal login. The not-open check wins over the alpha-code check when both apply.
	 */
	private static boolean handlePageJump(ApiResponse response) {

		Logger.debug(TAG, "processPageJump", "在自动登录中，处理未开服，内测页面跳转");

		if (response == null) {
			Logger.error(TAG, "processPageJump", "INNER",
					"autoLoginResponse == null", null, 3, "core_3.4.5.1");
			return false;
		}

		JSONObject data = (JSONObject) response.getData();
		if (data == null) {
			return false;
		}

		boolean isAlphaCode = response.isAlphaCode();
		boolean isOpen = response.isOpen();

		// 游戏未开服
		if (!isOpen) {

			// 清除存储的session，弹出未开服界面
			SessionStore.clear();

			GlobalVars.isAlphaOrNotOpen = true;

			// 跳转到未开服界面
			showGameNotOpen();

			return true;
		} else {

			// 需要内测码
			if (isAlphaCode) {

				// 清除存储的session
				SessionStore.clear();

				GlobalVars.isAlphaOrNotOpen = true;

				// 跳转到内测码界面
				showAlphaCode();

				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Only type 3 opens the ticket manual screen; 6 and every other value, such as 1 or 301, open
	 * the UC manual screen.
	 */
	private static void switchToManualLogin(int type) {

		StatReporter.report("LW_SWITCH_MANUAL_LOGIN");
		
		Logger.debug(TAG, "switchToManualLogin", "转换为手动登录，显示登录界面");

		switch (type) {
		case 3:
			startTicketManualLogin(type); // 自动登录错误状态转换为手动登录，
											// 显示登录界面
			break;
		case 6:
			startUcManualLogin();
			break;
		default:
			startUcManualLogin();
			break;
		}
	}

	/**
	 * Expects a non-null response; its callers invoke it only inside the response != null branch.
	 * Code 1 reports success and any other code reports failure.
	 */
	private static void reportAutoLoginResult(ApiResponse response) {

		switch (response.getCode()) {
		case 1:
			Logger.reportResult("autoLogin_succ", "", "");
			break;
		default:
			Logger.reportResult("autoLOGIN_fail", "", "");
			break;
		}

		Logger.reportEvent("autoLogin_duration", "cost", "");
	}

	/**
	 * A non-empty GlobalVars.defaultUcid skips history and goes straight to UC manual login. The
	 * default case cannot be reached from getLastLoginType, which returns only 1, 3 or 6.
	 */
	private static void dispatchLogin() {

		Logger.debug(TAG, "loginSwitch",
				"根据登录类型调用登录");

		if (StringUtil.isNotEmpty(GlobalVars.defaultUcid)) {
			startUcManualLogin();
		} else {
			int type = getLastLoginType();

			if (isLastLoginQq()) {
				startQqLogin(type);
			} else {
				switch (type) {
				case 6:
					Logger.reportEvent("lw.uc.init.login", "S",
							"");
					loginUcAccount();
					break;
				case 3:
					Logger.reportEvent("lw.mobi.init.login", "S",
							"");
					startTicketLogin();
					break;
				case 1:
					Logger.reportEvent("lw.mobi.init.login", "S",
							"");
					startSmsLogin();
					break;
				default:
					break;
				}

			}
		}
	}

	// 判断本次登录所使用的类型
	private static int getLastLoginType() {

		int type = 6;
		boolean isFirstLogin = isFirstLogin();
		boolean disableSmsCode = ConfigReader.getFlag("disableSmsCode");

		if (isFirstLogin) {
			if (!isLastLoginUcInDb() && !disableSmsCode) {
				if (SdkContext.accountStore()
						.getAllAccounts().size() > 0) {
					type = 3;
				} else {
					type = 1;
				}
			} else {
				type = 6;
			}
		} else {
			if (isLastLoginTicketInPref()) {
				type = 3;
			} else {
				type = 6;
			}
		}

		Logger.debug(TAG, "getLastType", "判断本次登录所使用的类型 = " + type);
		return type;
	}

	private static void loginUcAccount() {

		Logger.debug(TAG, "login", "调用UC账号登录");

		if (LoginSettings.isAutoLoginBlocked()
				|| !LoginSettings.canAutoLogin()) {
			startUcManualLogin();
		} else {
			startUcAutoLogin();
		}
	}

	private static void startSmsLogin() {
		StatReporter.report("LW_SMS_SEND_CALL");
		Logger.reportEvent("lw.mobi.init.pv", "S", "");

		enterLoginWidget(1);
	}

	private static void startTicketLogin() {
		Logger.debug(TAG, "tickeLogin", "调用ticket登录");

		if (LoginSettings.isAutoLoginBlocked()
				|| !LoginSettings.canAutoLogin()) {
			startTicketManualLogin(3);
		} else {
			startTicketAutoLogin();
		}
	}

	private static boolean isLastLoginUcInDb() {

		// True when the account store holds fewer entries than the credential store, for example 2
		// versus 3.
		boolean isLastUcLogin = SdkContext.accountStore()
				.getCount() < SdkContext.credentialStore()
				.getCount();

		Logger.debug(TAG, "isLastUCLoginInDb",
				"判断数据库中保存的上一次是否为uc登录:" + isLastUcLogin);
		return isLastUcLogin;
	}

	private static boolean isLastLoginTicketInPref() {
		boolean isLastTicketLogin = LoginSettings.getLastAccountType() == 3;

		Logger.debug(TAG, "isLastTicketLoginInPref",
				"判断首选项中保存的上一次登录是否为ticket登录 " + isLastTicketLogin);
		return isLastTicketLogin;
	}

	// 根据最后一次登录的类型是否是qq判断
	private static boolean isLastLoginQq() {
		return LoginSettings.getLastAccountType() == 301;
	}

	// 最后登录类型对应的账号为空或者null时视为首次登录
	private static boolean isFirstLogin() {
		// Looks up the stored account for the last account type. If StringUtil.isEmpty reports it
		// empty, the login counts as a first login.
		String account = LoginSettings.getAccountOf(LoginSettings
				.getLastAccountType());
		boolean isFirstLogin = StringUtil.isEmpty(account) ? true : false;
		Logger.debug(TAG, "isFirstLogin", "判断是否为首次登录 isFirstLogin=" + isFirstLogin);
		return isFirstLogin;
	}

	/**
	 * Auto-login needs both a stored account for the last type and a non-empty ticket for it in
	 * the account store. If either is missing, it forces manual login with type 3.
	 */
	private static void startTicketAutoLogin() {
		Logger.debug(TAG, "ticketAutoLogin", "ticketAutoLogin自动登录");

		StatReporter.report("LW_TICKET_AUTO_LOGIN_CALL");

		int accountType = LoginSettings.getLastAccountType();
		String lastAccount = LoginSettings.getAccountOf(accountType);

		boolean isLastUcAccountExist = StringUtil.isNotEmpty(lastAccount);

		if (isLastUcAccountExist) {
			String ticket = SdkContext.accountStore()
					.getTicket(lastAccount);
			boolean isTicketNotEmpty = StringUtil.isNotEmpty(ticket);

			if (isTicketNotEmpty) {
				UcidHistorySync.loginCallback = switchToTicketCallback;

				UcidHistorySync.gameNotOpenCallback = gameNotOpenCallback;

				UcidHistorySync.alphaCodeCallback = alphaCodeCallback;

				LoadingView.show(GlobalVars.context);

				SessionStore.setAccount(lastAccount);

				startLoginingPromptTimer();

				GlobalVars.isLoginInteractionMode = false;

				final LoginVo vo = new LoginVo();
				vo.setAccount(lastAccount);
				vo.setAccountType(accountType);
				vo.setTicket(ticket);
				vo.setLoginFrom(0x01);

				new Thread(new Runnable() {
					public void run() {
						loginCancelled = false;
						ApiResponse response = UcidHistorySync.requestLogin(vo);

						processAutoLoginResult(3, response);
					}

				}).start();

			} else {
				Logger.debug(TAG, "ticketAutoLogin",
						"ticket为空时，强制进入手动登录界面");
				LoginSettings.setForceManualLogin(true);
				switchToManualLogin(3);
			}
		} else {
			Logger.debug(TAG, "ticketAutoLogin",
					"防止第一次登录，未注册账号的情况下登录，再次弹出登录页面");
			LoginSettings.setForceManualLogin(true);
			switchToManualLogin(3);
		}

	}

	/**
	 * Copies the default ucid from LoginSettings into GlobalVars only when the global is still
	 * empty, so an existing value is never overwritten.
	 */
	private static void startUcManualLogin() {
		Logger.debug(TAG, "ucManualLogin", "ucManualLogin手动登录");

		StatReporter.report("LW_UC_MANUAL_LOGIN_CALL");
		Logger.reportEvent("lw.uc.init.pv", "S", "");

		boolean hasLoginUrl = StringUtil
				.isNotEmpty(Prefs.getString("ucid"));

		if (!hasLoginUrl) {
			// 初始化没有返回登录地址为错误代码-10
			Logger.warn(TAG, "login(gameuser)", "登录调用时 SDK Server 登录服务的URL为空，需检查初始化是否存在问题！");

			InitNotifier.notifyError(
								-10,
										"初始化时获取的登录地址为空，需要检查SDK Server接口返回！");
		} else {
			String defaultUcid = LoginSettings.getDefaultUcid();

			if (StringUtil.isNotEmpty(defaultUcid)
					&& StringUtil.isEmpty(GlobalVars.defaultUcid)) {
				GlobalVars.defaultUcid = defaultUcid;
			}

			enterLoginWidget(6);
		}
	}

	/**
	 * Needs an unlocked account, a stored password and a token not yet used. Any failing check
	 * forces manual login with type 6. Example: an account stored as "name#x" shows "name" in the
	 * logging prompt.
	 */
	private static void startUcAutoLogin() {
		Logger.debug(TAG, "ucAutoLogin", "自动登录");

		StatReporter.report("LW_UC_AUTO_LOGIN_CALL");

		int accountType = LoginSettings.getLastAccountType();
		String lastAccount = LoginSettings.getAccountOf(accountType);

		boolean isLastUcAccountExist = StringUtil.isNotEmpty(lastAccount);

		if (isLastUcAccountExist) {
			if (!UcidHistorySync.isLocked(lastAccount)) {
				Credential credential = UcidHistorySync
						.findCredential(lastAccount);
				String password = credential == null ? "" : credential
						.getPassword();

				boolean isPasswordExist = StringUtil.isNotEmpty(password);
				if (isPasswordExist) {
					UcidHistorySync.markUsed(lastAccount);

					if (!UcidHistorySync.isTokenUsed(
							credential.getToken(), lastAccount)) {
						GlobalVars.isNeedToCheckLoginStateInvalid = false;

						UcidHistorySync.loginCallback = switchToUcCallback;

						UcidHistorySync.gameNotOpenCallback = gameNotOpenCallback;

						UcidHistorySync.alphaCodeCallback = alphaCodeCallback;

						Logger.reportEvent("autoLogin_duration",
								"enter", "");
						LoadingView.show(GlobalVars.context);

						if (accountType == 1) {
							SessionStore.setMobileAccount();
							startLoginingPromptTimer();
						} else {
							SessionStore.setAccount(lastAccount.split("#")[0]);
							startLoginingPromptTimer();
						}

						GlobalVars.isLoginInteractionMode = false;

						final LoginVo vo = new LoginVo();
						vo.setAccount(lastAccount);
						vo.setAccountType(accountType);
						vo.setPassword(password);
						vo.setRememberPwd(true);
						vo.setSecurityType(1);
						vo.setLoginFrom(0x01);

						new Thread(new Runnable() {
							public void run() {
								loginCancelled = false;
								ApiResponse response = UcidHistorySync
										.requestLogin(vo);

								processAutoLoginResult(6,
										response);
							}
						}).start();

					} else {
						LoginSettings.setForceManualLogin(true);
						switchToManualLogin(6);
					}
				} else {
					LoginSettings.setForceManualLogin(true);
					switchToManualLogin(6);
				}
			} else {
				LoginSettings.setForceManualLogin(true);
				switchToManualLogin(6);
			}
		} else {
			LoginSettings.setForceManualLogin(true);
			switchToManualLogin(6);
		}

	}

	/**
	 * Starts the countdown only when user change is disabled and the configured elapse is
	 * positive. Example: an elapse of 3 schedules the release after 3000 ms, while 0 sets
	 * canProceed true at once and starts no timer.
	 */
	private static synchronized void startLoginingPromptTimer() {

		Logger.debug(TAG, "startLoginingPromptTimer", " 启动 LoginingPrompt 倒计时");

		boolean enableUserChange = GlobalVars.gameParam.getFeatureSwitch()
				.isEnableUserChange();
		// 自动登录倒计时（秒）
		final int autoLoginElapse = ElapseConfig.getElapseSeconds();

		boolean validElapse = !enableUserChange && autoLoginElapse > 0;

		if (validElapse) {

			canProceed = false;

			GlobalVars.globalHandler.post(new Runnable() {
				public void run() {

					// Created inside the posted Runnable, so the fields are assigned on the
					// handler thread; cancelElapseTimer called before the Runnable runs finds them
					// null.
					elapseTask = new TimerTask() {
						@Override
						public void run() {
							canProceed = true;
							// 释放autoLogin的等待
							releaseAutoLoginWaiter();
						}

					};

					elapseTimer = new Timer();
					elapseTimer.schedule(elapseTask, autoLoginElapse * 1000);
				}
			});

		} else {
			Logger.debug(TAG, "startLoginingPromptTimer",
							String.format("无效的倒计时长，autoLoginElapse = <%d>s", autoLoginElapse));
			canProceed = true;
		}
	}

	/**
	 * Chooses the welcome text by the last account type. Type 0 shows the account up to the first
	 * '#', type 3 shows it whole, and type 301 uses the game record's ucid. A type with an empty
	 * account falls through to the default welcome.
	 */
	private static void changeToWelcomePrompt() {

		Logger.debug(TAG, "changeToWelcomePrompt",
				"将loginingPrompt变为welcomePrompt");

		int accountType = LoginSettings.getLastAccountType();

		String ucAccount = GlobalVars.ucAccount;

		if (1 == accountType) {
			SessionStore.setMobileWelcome();
		} else if (accountType == 0
				&& StringUtil.isNotEmpty(ucAccount)) {
			SessionStore.setWelcomeAccount(ucAccount.split("#")[0]);
		} else if (3 == accountType
				&& StringUtil.isNotEmpty(ucAccount)) {
			SessionStore.setWelcomeAccount(ucAccount);
		} else if (301 == accountType) {
			
			AccountRecord record = SdkContext.gameStore()
								.findGame(GlobalVars.gameParam.getGameId());
			if (record != null) {
				String qq = record.getUcid();

				if (StringUtil.isNotEmpty(qq)) {
					SessionStore.setQqWelcome(qq);
				}
			}
		} else {
			Logger.error(TAG, "changeToWelcomePrompt", "unknown",
					"账户类型和账户信息对应不上，accountType == " + accountType + "， account == "
							+ ucAccount, null, 3, "core_3.4.5.1");
			SessionStore.setDefaultWelcome();
		}
	}

	/**
	 * The flags and screen launch are posted to globalHandler because callers include
	 * UcidHistorySync callbacks and the auto-login worker thread.
	 */
	private static void showGameNotOpen() {
		GlobalVars.globalHandler.post(new Runnable() {
			public void run() {

				GlobalVars.isAlphaOrNotOpen = true;
				GlobalVars.isLoginInteractionMode = true;

				LoginWidgetLauncher.launch("game_not_open");
			}
		});
	}

	private static void showAlphaCode() {
		GlobalVars.globalHandler.post(new Runnable() {
			public void run() {

				GlobalVars.isAlphaOrNotOpen = true;
				GlobalVars.isLoginInteractionMode = true;

				LoginWidgetLauncher.launch("alpha_code");
			}
		});
	}
}
