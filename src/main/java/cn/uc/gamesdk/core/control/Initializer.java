/*
 * Runs the SDK startup sequence. init first checks free memory and external storage. Unless a run
 * is already going, it starts a background thread that applies the API option, detects an
 * orientation change, loads configuration, may offer an app update, and then loads and validates
 * resources against the server's channel check. When validation fails, applyChannelData forces a
 * check-and-download and then an unzip through the core dispatcher, and reports back through a
 * callback. Both outcomes of the resource check lead to finishInit, which clears initRunning,
 * stops the launcher view and reports through InitNotifier. initLock guards only initRunning;
 * resourceUpdated and retryCount are shared static state without a lock.
 */
package cn.uc.gamesdk.core.control;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.core.config.H5ResourceManager;
import cn.uc.gamesdk.core.config.ResUpdateCtrl;
import cn.uc.gamesdk.core.config.RexManager;
import cn.uc.gamesdk.core.controller.ConfigHolder;
import cn.uc.gamesdk.core.controller.InitNotifier;
import cn.uc.gamesdk.core.view.launcher.LauncherController;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.IDispatcher;
import cn.uc.gamesdk.lib.support.ConfigReader;
import cn.uc.gamesdk.lib.support.ToastUtil;
import cn.uc.gamesdk.lib.consts.UCLoginFaceType;
import cn.uc.gamesdk.lib.consts.UCOrientation;
import cn.uc.gamesdk.lib.context.SdkContext;
import cn.uc.gamesdk.lib.context.config.PackageConfig;
import cn.uc.gamesdk.lib.model.rex.PackageInfo;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.log.StatReporter;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.net.request.ChannelRequest;
import cn.uc.gamesdk.lib.prefs.ChannelPrefs;
import cn.uc.gamesdk.lib.setting.LoginSettings;
import cn.uc.gamesdk.lib.util.ChannelReader;
import cn.uc.gamesdk.lib.text.ResourceDisplay;
import cn.uc.gamesdk.lib.util.ResourceHelper;
import cn.uc.gamesdk.lib.util.ResourceStore;

import java.io.File;

import org.json.JSONObject;

public class Initializer {

    /**
     * Guards only the check-and-set of initRunning, so two concurrent init calls cannot both start
     * a background thread.
     */
    private static final Object initLock = new Object();
    /**
     * Set under the lock in init and cleared in finishInit. While it is true, any further init
     * call returns without doing anything.
     */
    private static boolean initRunning = false;
    // 资源检查连续失败的次数
    private static int retryCount = 0;
    /**
     * Becomes true only after a successful unzip in applyChannelData. finishInit then shows the
     * restart notice instead of stopping the launcher. init resets it before each new background
     * run.
     */
    private static boolean resourceUpdated = false;

    private static final String EMPTY_STRING = "";

    /**
     * Returns quickly: only the memory, storage and in-progress checks run on the caller's thread,
     * and the rest runs on a new thread. The memory and storage failure paths report -100 and stop
     * the launcher after 700 ms. They never touch initRunning.
     */
    public static void init() {
        Logger.info(EMPTY_STRING, "init", EMPTY_STRING + ToastUtil.getMemoryInfo() + EMPTY_STRING);
        // When memory is short, init fails at once and starts no thread.
        if (!ToastUtil.hasEnoughMemory(2)) {
            // 以下为内存不足的判断条件
            LauncherController.getInstance().updateMessage("手机内存不足，初始化失败");
            LauncherController.getInstance().stop(700, null);
            InitNotifier.notifyResult(-100, "手机内存不足，初始化失败");
        } else {
            // 以下为SD卡不可用的判断条件
            File sdCardDir = android.os.Environment.getExternalStorageDirectory();
            String sdCardStatus = android.os.Environment.getExternalStorageState();
            // The storage failure fires only when the card is mounted and writable yet lacks
            // space. An unmounted or read-only card falls through, and init continues.
            if (sdCardStatus.equals(android.os.Environment.MEDIA_MOUNTED)
                    && sdCardDir.canWrite() && !ToastUtil.hasEnoughStorage(1)) {
                StatReporter.report("LW_INIT_FAIL_SDCARD");
                LauncherController.getInstance().updateMessage(EMPTY_STRING);
                LauncherController.getInstance().stop(700, null);
                InitNotifier.notifyResult(-100, EMPTY_STRING);
            } else {

                // When the rex init task is still running, finishInit runs directly. It clears
                // initRunning and stops the launcher without waiting for that task. In dev mode a
                // toast also warns that option changes need another init after this one completes.
                if (RexManager.initTask.isRunning()) {
                    if (GlobalVars.devMode) {
                        ToastUtil
                                .show("开发提示：初始化正在执行中。如需改变联调模式、横竖屏、初始化参数等选项，请在初始化完成后进行，并再次执行初始化");
                    }
                    finishInit();
                } else {
                    // These two resets happen before the re-entry check, so a call later rejected
                    // by initRunning has still performed them.
                    LoginSettings.setTimestamp(-1L);
                    ApiResponse.setListener(null);
                    synchronized (initLock) {
                        if (initRunning) {
                            return;
                        }
                        initRunning = true;
                    }
                    resourceUpdated = false;

                    // The order of steps matters. applyApiConfig runs first because deleteRex
                    // reads rexConfigOption. checkOrientationChange then stores the current
                    // orientation. Rex data is cleared when the reset flag is 1 or the orientation
                    // changed. prepareInitConfig then drives the rest of the chain on this thread.
                    new Thread(new Runnable() {
                        public void run() {
                            applyApiConfig();
                            boolean orientationChanged = checkOrientationChange();
                            boolean clearData = false;
                            if (1 == LoginSettings.getResetFlag()) {
                                Logger.info(EMPTY_STRING, "init", EMPTY_STRING);
                                clearData = true;
                            }
                            if (orientationChanged) {
                                Logger.info(EMPTY_STRING, "init", "屏幕方向发生改变，重置资源");
                                clearData = true;
                            }
                            if (clearData) {
                                RexManager.clearRexData(false);
                            }
                            prepareInitConfig();
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * 检查渠道
     */
    public static ApiResponse checkChannel() {
        // Reads four channel values from the context, sends them as a system.channel.check
        // request, and returns the response. On success, callers read channelId and resFlag from
        // its JSON data.
        String channelId = ChannelReader.getChannelId(GlobalVars.context);
        String channel = ChannelReader.getChannel(GlobalVars.context);
        String promoterChannel = ChannelReader.getPromoterChannel(GlobalVars.context);
        String promoterId = ChannelReader.getPromoterId(GlobalVars.context);

        ChannelRequest request = new ChannelRequest();
        request.setChannelId(channelId);
        request.setChannel(channel);
        request.setPromoterChannel(promoterChannel);
        request.setPromoterId(promoterId);

        Logger.info(EMPTY_STRING, "getChannelId",
                String.format(EMPTY_STRING,
                        channelId, channel, promoterChannel, promoterId));

        ApiResponse response = ApiClient.request("system.channel.check",
                request, "core_3.4.5.1");
        Logger.info(EMPTY_STRING, "getChannelId", EMPTY_STRING + channelId + EMPTY_STRING
                + response.getCode());

        // Codes 99 and 10 are rewritten as -5 with a network-not-responding message. Every other
        // code passes through unchanged. For example, a server answer of 10 reaches the caller as
        // -5.
        if (response.getCode() == 99 || response.getCode() == 10) {
            response = ApiResponse.create(-5,
                    "网络没有响应，请稍后再试");
        }
        return response;
    }

    /**
     * 通过渠道信息，向游戏资源升级
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static void applyChannelData(ApiResponse result,
            final String channelId, final UniversalCallback<Boolean> callback) {
        // 通知存储当前新的渠道号
        GlobalVars.packChannelId = channelId;

        // A null result means the caller has no successful check to reuse, so the channel check is
        // requested again here. Before this point, packChannelId already holds the id the caller
        // passed in.
        if (result == null) {
            result = checkChannel();
        }

        // The callback key tells the outcome. 0 comes with the verification result. -2 means a
        // generic failure. -12 comes from a -3 network error.
        if (result.isSuccess()) {
            JSONObject data = (JSONObject) result.getData();
            final String updateChannelId = data.optString("channelId");
            final String resFlag = data.optString("resFlag");

            Logger.info(EMPTY_STRING, "initChannelData",
                    String.format("assets' channelId=%s,server's channelId=%s",
                            channelId, updateChannelId));

            Logger.info(EMPTY_STRING, "initChannelData",
                    String.format("server's resFlag=%s", resFlag));

            // A missing field comes back from optString as an empty string, so here the resFlag
            // check rests on isValidResFlag. With a valid flag, the server's channel and flag are
            // adopted, rex is reset, and the verification result goes back under key 0.
            if (updateChannelId != null && resFlag != null
                    && H5ResourceManager.isValidResFlag(resFlag)) {
                // 应用新的channelId和resflag
                GlobalVars.packChannelId = updateChannelId;
                GlobalVars.resFlag = resFlag;
                RexManager.resetRex(RexManager.isUpdating());
                boolean verified = H5ResourceManager.verifyResources();
                callback.callback(0, verified);
            } else {
                LauncherController.getInstance().updateMessage(EMPTY_STRING);
                // Even without a valid flag, the server's channel id replaces packChannelId before
                // the forced download starts.
                GlobalVars.packChannelId = updateChannelId;
                // 主动触发更新
                ResUpdateCtrl.checkingDownload = true;
                // checkingDownload marks a download in progress. The download listener clears it
                // first, whatever the status.
                IDispatcher checkDownload = CoreDispatcher.getInstance()
                        .getDispatcher(
                                Commands.CheckAndDownload);
                Bundle bundle = new Bundle();
                // Asks CheckAndDownload for action 0 with updateFreq 0 and forceUpdate set.
                bundle.putInt("action", 0);
                bundle.putInt("updateFreq", 0);
                bundle.putBoolean("forceUpdate", true);

                UCCallbackListener<String> downloadListener;
                downloadListener = new UCCallbackListener<String>() {

                    public void callback(int statuscode, String msg) {
                        ResUpdateCtrl.checkingDownload = false;
                        Logger.debug(EMPTY_STRING, "asynCheckDownload",
                                "检查/下载更新完成statuscode:" + statuscode + "msg:" + msg);
                        // Only status 0 moves on to unzipping. Every other status replies (-2,
                        // false).
                        switch (statuscode) {
                            case 0:
                                // 检查/下载成功
                                if (ResUpdateCtrl.unzipping) {
                                    Logger.debug(EMPTY_STRING, "asyncCheckUnzip",
                                            "已有检查/解压操作");
                                    callback.callback(-2, false);
                                } else {
                                    IDispatcher unzip = CoreDispatcher.getInstance()
                                            .getDispatcher(Commands.Unzip);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("action", 0);
                                    ResUpdateCtrl.unzipping = true;

                                    UCCallbackListener<String> unzipListener;
                                    unzipListener = new UCCallbackListener<String>() {
                                        public void callback(int statuscode, String msg) {
                                            switch (statuscode) {
                                                // After a successful unzip, resources are
                                                // re-verified and the new channel id is stored in
                                                // login settings and channel prefs. resourceUpdated
                                                // is then set, so finishInit asks for a restart
                                                // instead of finishing normally.
                                                case 0:
                                                    ResUpdateCtrl.unzipping = false;
                                                    H5ResourceManager.verifyResources();
                                                    LoginSettings.setChannelId(updateChannelId);
                                                    ChannelPrefs.save(updateChannelId);
                                                    Logger.debug(EMPTY_STRING, "asyncCheckUnzip",
                                                            EMPTY_STRING + statuscode + "msg:" + msg);
                                                    resourceUpdated = true;
                                                    callback.callback(0, true);
                                                    break;
                                                // An unzip status of -2 clears rex data and
                                                // re-verifies before reporting failure. Other
                                                // statuses just report failure.
                                                case -2:
                                                    ResUpdateCtrl.unzipping = false;

                                                    RexManager.clearRexData(false);
                                                    H5ResourceManager.verifyResources();
                                                    Logger.debug(EMPTY_STRING, "asyncCheckUnzip",
                                                            EMPTY_STRING + statuscode + "msg:" + msg);
                                                    callback.callback(-2, false);
                                                    break;
                                                default:
                                                    ResUpdateCtrl.unzipping = false;
                                                    callback.callback(-2, false);
                                            }
                                        }
                                    };
                                    Logger.info(EMPTY_STRING, "asyncCheckUnzip",
                                            "调用更新模块的检查解压/解压方法");
                                    unzip.invoke(Commands.Unzip, bundle, null, unzipListener);
                                }

                                break;
                            case -2:
                                callback.callback(-2, false);
                                break;
                            default:
                                callback.callback(-2, false);
                        }
                    }
                };

                PackageConfig cfg = SdkContext.getPackageConfig();
                PackageInfo pack = cfg.getPackageInfo();
                // Marks the package info state as 1 and saves the config store before the download
                // starts. This step is skipped when there is no package info.
                if (pack != null) {
                    pack.setState(1);
                    cfg.setPackageInfo(pack);
                    SdkContext.getConfigStore().save();
                }

                Logger.info(EMPTY_STRING, "asynCheckDownload",
                        "调用更新模块的检查更新/下载更新操作");
                checkDownload.invoke(Commands.CheckAndDownload, bundle, null,
                        downloadListener);
            }
        } else {
            // -3 is mapped to -12, and checkResource uses that key to choose the network error
            // text. Every other failed code becomes -2.
            if (result.getCode() == -3) {
                // 联网异常
                callback.callback(-12, false);
            } else {
                callback.callback(-2, false);
            }
        }
    }

    /**
     * 调试模式下读取API配置
     */
    private static void applyApiConfig() {
        // 在debug模式下，允许使用不同的API配置
        if (GlobalVars.debugMode) {
            // In debug mode, a value for which isEmptyValue returns false is replaced by "beta".
            // Outside debug mode the option is always cleared. deleteRex receives whatever value
            // results.
            if (!RexManager.isEmptyValue(GlobalVars.rexConfigOption)) {
                GlobalVars.rexConfigOption = "beta";
            }
        } else {
            // 在normal/auto模式下，不允许选择API模式
            GlobalVars.rexConfigOption = "";
        }

        RexManager
                .deleteRex(GlobalVars.rexConfigOption);
    }

    /**
     * 屏幕方向是否改变
     */
    private static boolean checkOrientationChange() {

        // Reports a change only when a stored orientation exists and differs from the current one.
        // On the first run nothing is stored, so the method returns false. The current value is
        // saved on every call, so the next run compares against it.
        boolean changed = false;
        String curOrientation = "";
        if (UCOrientation.LANDSCAPE.ordinal() == ConfigHolder.orientation
                .ordinal()) {
            curOrientation = "";
        }

        String lastOrientation = LoginSettings.getOrientation();
        if (LoginSettings.hasOrientation()
                && !curOrientation.equals(lastOrientation)) {
            changed = true;
        }

        LoginSettings.setOrientation(curOrientation);
        return changed;
    }

    /**
     * Starts a background service in another package through an explicit component name and a
     * pull-up action. Any exception is logged and swallowed, so the init result already sent is
     * unaffected.
     */
    private static void startNineGameService() {
        Logger.info(EMPTY_STRING, "startNineGameClientBackgroundService",
                "启动九游客户端后台服务");
        try {
            ComponentName componentName = new ComponentName(
                    "cn.ninegame.gamemanager",
                    "cn.ninegame.gamemanager.system.service.NotificationsPushService");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.setAction("cn.ninegame.gamemanager.pullup");
            GlobalVars.context.startService(intent);
        } catch (Exception e) {
            Logger.error(EMPTY_STRING,
                    "startNineGameClientBackgroundService",
                    "启动九游客户端后台服务失败，出错信息：" + e.getMessage());
        }
    }

    /**
     * 准备配置信息
     */
    private static void prepareInitConfig() {
        // Local config loads before server config. When the disableAppUpdate option is enabled,
        // the update check is skipped and resources load straight away.
        Logger.info(EMPTY_STRING, "PrepareInitConfig", "PrepareInitConfig start");
        // 1, 读取本地配置文件
        SystemConfigCtrl.loadLocalSystemConfig();

        // 2，检查服务器配置文件
        ConfigLoader.load();

        // 3, 检查是否禁用了游戏更新
        if (ConfigReader.isEnabled("disableAppUpdate")) {
            Logger.info(EMPTY_STRING, "init", "游戏更新功能禁用, 继续初始化");
            initResources();
            return;
        }

        Logger.info(EMPTY_STRING, "init", "游戏更新功能可用");
        // The update check is a blocking request on this background thread. Its JSON decides
        // whether an update dialog is shown before resources load.
        ApiResponse response = UpdateChecker.check();

        if (response.isSuccess()) {
            JSONObject data = (JSONObject) response.getData();
            // 是否需要更新
            boolean needUpdate = data.optInt("isNeedUpdate", 0) != 0;
            // 是否强制更新
            boolean isForceUpdate = data.optInt("isForceUpdate", 0) != 0;
            // 更新地址
            final String updateUrl = data.optString("updateUrl", "");
            if (needUpdate) {
                // The flag is copied into a final local so the main-thread Runnable can capture
                // it.
                final boolean forceUpdateFlag = isForceUpdate;
                // The dialog is built and shown on the main looper. Its callback starts a new
                // thread for initResources, so the network request in checkChannel runs off the
                // main thread. Init only continues after the dialog calls back.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 提示更新,更新完成后初始化
                        UpdateChecker updateChecker = new UpdateChecker();
                        updateChecker.setForceUpdate(forceUpdateFlag);
                        updateChecker.setUpdateUrl(updateUrl);
                        updateChecker.setCallback(new UniversalCallback<String>() {
                            @Override
                            public void callback(Integer i, String s) {
                                new Thread(new Runnable() {
                                    public void run() {
                                        initResources();
                                    }
                                }).start();
                            }
                        });
                        updateChecker.show();
                    }
                });
            } else {
                initResources();
            }
        } else {
            // A failed update check shows a toast and does not stop init. Resources still load.
            Logger.info(EMPTY_STRING, "init",
                    EMPTY_STRING);
            ToastUtil.show(EMPTY_STRING);
            initResources();
            return;
        }
    }

    /**
     * 初始化资源
     */
    private static void initResources() {
        // 1, 装载资源
        ResourceHelper.init();

        // initSucceeded is set to true here, before validation. The callbacks in checkResource
        // later overwrite it with the real outcome.
        Logger.info(EMPTY_STRING, "initRes", EMPTY_STRING);
        SdkContext.getInstance().loadResources();

        ResourceStore.load(ToastUtil.getResourceSource());

        Logger.info(EMPTY_STRING, "init", EMPTY_STRING);
        GlobalVars.initSucceeded = true;

        // With loginFaceType DEFAULT, the widget is used unless the fallback type is USE_STANDARD.
        // Any other type uses the widget only when it is USE_WIDGET. For example, DEFAULT with a
        // USE_STANDARD fallback gives false.
        if (UCLoginFaceType.DEFAULT.ordinal() == ConfigHolder.loginFaceType
                .ordinal()) {
            GlobalVars.isUsingLoginWidget = UCLoginFaceType.USE_STANDARD.ordinal() == ConfigHolder.fallbackLoginFaceType
                    .ordinal() ? false : true;
        } else {
            GlobalVars.isUsingLoginWidget = UCLoginFaceType.USE_WIDGET.ordinal() == ConfigHolder.loginFaceType
                    .ordinal() ? true : false;
        }
        // 2, 完成初始化
        checkResource();
    }

    /**
     * 检查资源有效性
     */
    private static void checkResource() {

        // Keeps the channel id from before the server overwrites it below. On failure, this older
        // id is passed to applyChannelData.
        final String packChannelId = GlobalVars.packChannelId;

        String resFlagResult = EMPTY_STRING;

        final ApiResponse response = checkChannel();

        // A successful check overwrites the global channel and flag. On failure resFlagResult
        // stays empty, and checkInitialized receives that.
        if (response.isSuccess()) {
            JSONObject data = (JSONObject) response.getData();
            // 获取渠道
            String channelId = data.optString("channelId");
            // 获取资源标识
            resFlagResult = data.optString("resFlag");
            // 覆盖渠道对象和覆盖资源标识对象
            GlobalVars.packChannelId = channelId;
            GlobalVars.resFlag = resFlagResult;
        }

        RexManager
                .checkInitialized(RexManager
                                .isUpdating(), resFlagResult,
                        new UniversalCallback<Boolean>() {
                            @Override
                            public void callback(Integer key, Boolean value) {
                                if (value) {
                                    Logger.info(EMPTY_STRING, "init",
                                            "check resource successfully");
                                    GlobalVars.initSucceeded = true;
                                    finishInit();
                                } else {
                                    Logger.info(EMPTY_STRING, "init",
                                            "check resource fails");
                                    // A successful response is reused to avoid a second request.
                                    // Passing null makes applyChannelData request the channel
                                    // check again.
                                    applyChannelData(response.isSuccess() ? response
                                                    : null, packChannelId,
                                            new UniversalCallback<Boolean>() {
                                                @Override
                                                public void callback(Integer key,
                                                        Boolean value) {
                                                    if (value) {
                                                        // retryCount counts failed runs in a row and is
                                                        // reset on success. The first failure shows the
                                                        // error in a notice window. Later failures only
                                                        // update the launcher message. For example, two
                                                        // failed inits in a row give a notice and then a
                                                        // message.
                                                        retryCount = 0;
                                                    } else {
                                                        // 构造提示语
                                                        String error = EMPTY_STRING;
                                                        if (-12 == key) {
                                                            // 网络连接异常
                                                            error = EMPTY_STRING;
                                                        } else {
                                                            error = EMPTY_STRING;
                                                            StatReporter
                                                                    .report("server_no_response", true);
                                                        }

                                                        // 将重试次数累加起来
                                                        // 如果累加次数为1，则输出窗体内的信息
                                                        // 如果累加次数大于1，显示为主界面左下角的滚动字符串
                                                        retryCount++;
                                                        if (retryCount > 1) {
                                                            LauncherController.getInstance()
                                                                    .updateMessage(error);
                                                        } else {
                                                            LauncherController.getInstance()
                                                                    .showNotice(EMPTY_STRING, error);
                                                        }
                                                    }
                                                    // The value from applyChannelData decides
                                                    // initSucceeded, and therefore which result code
                                                    // initFinishCallback reports.
                                                    GlobalVars.initSucceeded = value;
                                                    finishInit();
                                                }
                                            });
                                }
                            }
                        });
    }

    /**
     * 完成初始化
     */
    private static void finishInit() {
        // initRunning is cleared first, so a new init can start even while the restart notice
        // below is shown.
        synchronized (initLock) {
            initRunning = false;
        }

        // After a resource update, the report callback shows a message for 3500 ms on both confirm
        // and cancel. This path returns without stopping the launcher or calling
        // initFinishCallback, so InitNotifier is not told the result here.
        if (resourceUpdated) {
            // 资源升级完成，通知游戏重新启动
            StatReporter
                    .report("resource_force_exit_updated",
                            new Logger.StatusCallback() {
                                @Override
                                public void onConfirm() {
                                    LauncherController.getInstance()
                                            .updateMessage(EMPTY_STRING);
                                    Logger.info(EMPTY_STRING,
                                            "initFinishCallback", EMPTY_STRING);
                                    ResourceDisplay.show(EMPTY_STRING, 3500, false);
                                    return;
                                }

                                @Override
                                public void onCancel() {
                                    LauncherController.getInstance()
                                            .updateMessage(EMPTY_STRING);
                                    Logger.info(EMPTY_STRING,
                                            "initFinishCallback", EMPTY_STRING);
                                    ResourceDisplay.show(EMPTY_STRING, 3500, false);
                                    return;
                                }
                            }, true);
            return;
        }

        // The launcher stops after 700 ms on failure and after 300 ms on success.
        // initFinishCallback runs from the stop callback.
        int delay = 700;
        if (GlobalVars.initSucceeded) {
            // 显示过渡文字
            LauncherController.getInstance().updateMessage(EMPTY_STRING);
            delay = 300;
        }

        LauncherController.getInstance().stop(delay,
                new UniversalCallback<Object>() {
                    @Override
                    public void callback(Integer key, Object value) {
                        initFinishCallback();
                    }
                });
    }

    private static void initFinishCallback() {
        // On success, the update-frequency interceptor is installed only when rex is ready. The
        // system config then loads asynchronously, and code 0 is reported. On failure, -100 is
        // reported.
        if (GlobalVars.initSucceeded) {
            if (RexManager.rexReady) {
                ResUpdateCtrl.setUpdateFreqInterceptor();
            }
            // 启动配置获取
            SystemConfigCtrl.loadSystemConfigAsync();
            // 发送统计信息
            StatReporter.report("LW_INIT_SUCC");
            InitNotifier.notifyResult(0, EMPTY_STRING);
        } else {
            // 发送统计信息
            StatReporter.report("LW_INIT_FAIL");
            InitNotifier.notifyResult(-100, EMPTY_STRING);
        }

        Logger.info(EMPTY_STRING, "init",
                EMPTY_STRING);
        // 拉起九游客户端的推送服务
        startNineGameService();
    }
}
