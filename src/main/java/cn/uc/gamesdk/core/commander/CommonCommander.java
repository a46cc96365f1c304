/*
 * Carries out the exit, UI entry, user centre, extended data and zone notification commands. call
 * checks initialisation first: exit still goes ahead without it, while every other command reports
 * -10 to the listener and stops. Results reach the caller through the listener or InitNotifier,
 * and every handler returns a null bundle. notifyZone reuses submitExtendData, so zone data passes
 * the same CallGuard check and JSON handling as a direct submission.
 */
package cn.uc.gamesdk.core.commander;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.core.control.CallGuard;
import cn.uc.gamesdk.core.control.ExitCleaner;
import cn.uc.gamesdk.core.control.ExtendDataSubmitter;
import cn.uc.gamesdk.core.control.MessageCtrl;
import cn.uc.gamesdk.core.control.NotificationController;
import cn.uc.gamesdk.core.control.PlatformCtrl;
import cn.uc.gamesdk.core.control.RoleInfoCtrl;
import cn.uc.gamesdk.core.control.SessionStore;
import cn.uc.gamesdk.core.config.RexManager;
import cn.uc.gamesdk.core.controller.InitNotifier;
import cn.uc.gamesdk.core.view.widget.exdialog.ExitDialogBuilder;
import cn.uc.gamesdk.core.view.widget.exdialog.ExitDialogView;
import cn.uc.gamesdk.core.view.widget.exdialog.control.ExDialogCtrl;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.ICall;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.model.GameRoleParams;
import cn.uc.gamesdk.lib.support.ConfigReader;
import cn.uc.gamesdk.lib.text.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用功能调用者
 */
public class CommonCommander implements ICall {
    private static final String TAG = "CommonCommander";

    /**
     * 退出sdk
     */
    private Bundle exitSdk() {
        Logger.info(TAG, "exitSDK", "调用退出");

        // Teardown order is notification hidden, session cleared, message timer stopped, then
        // general cleanup; it never calls the listener itself, so each caller reports the outcome.
        NotificationController.hide();

        SessionStore.clear();

        MessageCtrl.stopMessageTimer();

        ExitCleaner.cleanup();

        Logger.debug(TAG, "exitSDK", "call exitSDK");
        return null;
    }

    /**
     * 显示退出对话框
     */
    private Bundle showExitDialog(final Activity activity, final UCCallbackListener<String> listener) {
        Logger.info(TAG, "exitSDK", "显示退出对话框");
        // When the disableExitDialog config switch is on, the SDK exits at once and reports -702
        // without asking the player.
        if (!ConfigReader.getBoolean("disableExitDialog")) {
            View view = ExitDialogView.createView(activity);
            ExitDialogBuilder.Builder dialogBuilder = ExitDialogBuilder.Builder.newBuilder(activity);
            dialogBuilder.setView(view)
                    .setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // -703 means the player chose to keep playing, so no cleanup runs.
                            listener.callback(-703, "继续游戏");
                        }
                    }).setNegativeButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // Cleanup runs at once, while the -702 result is posted 200 ms later
                            // on the global handler, so the listener hears of the exit after
                            // teardown has finished.
                            exitSdk();
                            /**
                             * 延时200毫秒后回调退出结果
                             */
                            GlobalVars.globalHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listener.callback(-702, "退出sdk");
                                }
                            }, 200);
                        }
                    }).create();
            dialogBuilder.show();
            ExDialogCtrl.enabled = false;
            ExDialogCtrl.statLog("show", "E");
        } else {
            exitSdk();
            listener.callback(-702, "开关关闭直接退出sdk");
        }
        return null;
    }


    /**
     * 上报扩展数据
     */
    private Bundle submitExtendData(Bundle params) {
        // If CallGuard rejects the call, nothing is parsed, stored or submitted.
        if (!CallGuard.check("submitExtendData", "")) {
            return null;
        }
        String type = params.getString("type");
        String dataJson = params.getString("data", "");
        try {
            // Invalid JSON, or missing data, is caught and logged, so nothing is stored or submitted.
            JSONObject data = new JSONObject(dataJson);
            // 保存游戏角色信息
            if (StringUtil.isEqual(type, "loginGameRole")) {
                // Only the loginGameRole type replaces GlobalVars.gameRoleParams; absent fields
                // become empty strings and zone id 0, e.g. {"roleId":"7"} yields role id "7",
                // empty level, name and zone name, and zone 0. Every type, this one included, is
                // then passed to ExtendDataSubmitter.
                GameRoleParams roleParams = new GameRoleParams();
                roleParams.setRoleId(data.optString("roleId", ""));
                roleParams.setRoleLevel(data.optString("roleLevel", ""));
                roleParams.setRoleName(data.optString("roleName", ""));
                roleParams.setZoneId(data.optInt("zoneId", 0));
                roleParams.setZoneName(data.optString("zoneName", ""));
                GlobalVars.gameRoleParams = roleParams;
            }
            ExtendDataSubmitter.submit(type, data);
        } catch (JSONException e) {
            Logger.warn(TAG, "submitExtendData", "扩展数据不是json对象, data=" + dataJson);
        }
        return null;
    }

    /**
     * 进入 sdk 功能
     */
    private Bundle enterUI(Bundle params, UCCallbackListener<?> listener) {
        // A CallGuard rejection returns before the listener is registered with InitNotifier.
        if (!CallGuard.check("enterUI", "business")) {
            return null;
        }
        String business = params.getString("business");
        String infos = "业务(" + business + " )";
        // The listener is registered before the business is checked, so an unknown business is
        // reported through it as -2, and a known one is opened as a platform page with empty extra
        // arguments.
        InitNotifier.enterUIWithListener(business, (UCCallbackListener<String>) listener);
        if (!RexManager.verifyProj(business)) {
            Logger.warn(TAG, "enterUI", "业务功能不存在" + infos);
            InitNotifier.notifyResult(business, -2, "业务功能不存在");
        } else {
            PlatformCtrl.openPage(business, "", "", "");
        }
        return null;
    }

    /**
     * 进入用户中心
     */
    private Bundle enterUserCenter(UCCallbackListener<String> listener) {
        // Guests pass without a login; anyone else who has not logged in gets -11 at once and
        // CallGuard is never asked.
        if (!GlobalVars.isGuest && !GlobalVars.loginSucceeded) { // 除游客外,未登录直接进入用户中心
            Logger.warn(TAG, "enterUserCenter", "在未成功登录的状态下调用 enterUserCenter 方法");
            listener.callback(
                    -11,
                    "没有进登录，请在登录成功后再调用九游社区功能"
            );
        } else if (CallGuard.check("enterUserCenter", "")) {
            // InitNotifier keeps the listener before the centre opens, and isFromFloatMenu is
            // cleared on this path.
            InitNotifier.notifyUserCenter(listener);
            if (!GlobalVars.isGuest && !GlobalVars.loginSucceeded) { // 除游客外,未登录直接进入用户中心
                Logger.warn(TAG, "enterUserCenter", "在未成功登录的状态下调用 enterUserCenter 方法");
                InitNotifier.notifyError(
						-11,
						"没有进登录，请在登录成功后再调用九游社区功能"
				);
            } else {
                GlobalVars.isFromFloatMenu = false;
                PlatformCtrl.openUserCenter("个人中心");
            }
        }
        return null;
    }

    /**
     * 通知区服功能
     */
    private Bundle notifyZone(Bundle params) {
        // Parameters are read before the CallGuard check, and a failed role validation is only
        // logged: the data is still submitted.
        String zoneName = params.getString("zoneName");
        String roleId = params.getString("roleId");
        String roleName = params.getString("roleName");
        if (!CallGuard.check("notifyZone", "")) {
            return null;
        }
        StringBuilder error = new StringBuilder();
        // Runs only after both init and login have succeeded; otherwise a warning is logged and
        // nothing is sent.
        if (GlobalVars.initSucceeded && GlobalVars.loginSucceeded) {
            if (!RoleInfoCtrl
                    .validateServerRole(zoneName, roleId, roleName, error)) {
                Logger.warn(TAG, "notifyZone", error.toString());
            }
            // Nulls become empty strings so the test below and the JSON both see strings; data
            // goes out when any one of the three is non-empty, e.g. zoneName "S1" with no role
            // still submits.
            if (null == zoneName) {
                zoneName = "";
            }
            if (null == roleId) {
                roleId = "";
            }
            if (null == roleName) {
                roleName = "";
            }
            if (!"".equals(zoneName) || !"".equals(roleId)
                    || !"".equals(roleName)) {
                JSONObject roleInfo = new JSONObject();
                try {
                    roleInfo.put("zoneName", zoneName);
                    roleInfo.put("roleId", roleId);
                    roleInfo.put("roleName", roleName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Bundle extendParams = new Bundle();
                extendParams.putString("type", "notifyZone");
                extendParams.putString("data", roleInfo.toString());
                // Sent as a notifyZone submission, which passes CallGuard again and does not
                // replace the stored game role, since its type is not loginGameRole.
                submitExtendData(extendParams);
            }
        } else {
            Logger.warn(TAG, "notifyZone", error.append("尚未成功初始化或者尚未成功登录").toString());
        }
        return null;
    }

    @Override
    public Bundle call(Commands command, Bundle params, Activity activity,
                       UCCallbackListener<?> uccl) {

        Bundle bundle = null;

        // ExitSdk is the only command allowed before init succeeds. Without init, a listener hears
        // -702 and no cleanup runs; with no listener, cleanup runs silently.
        if (Commands.ExitSdk.equals(command)) {
            if (!GlobalVars.initSucceeded) {
                if (uccl != null) {
                    ((UCCallbackListener<String>) uccl).callback(-702, "未初始化，直接退出");
                    return null;
                }
                exitSdk();
            } else {
                // After init, the dialog needs both an activity and a listener; lacking either,
                // cleanup runs without asking.
                if (activity != null && uccl != null) {
                    return showExitDialog(activity, (UCCallbackListener<String>) uccl);
                } else {
                    return exitSdk();
                }
            }
        } else {
            // Every other command needs init; the listener, if any, gets -10, and the message text
            // names enterUI whatever the command.
            if (!GlobalVars.initSucceeded) {
                Logger.warn(TAG, "enterUI", "尚未初始化，不能调用" + command + "接口");
                if (uccl != null) {
                    ((UCCallbackListener<String>) uccl).callback(-10,
                            "尚未初始化，请初始化后再调用enterUI接口");
                }
                return null;
            }

            // There is no default branch, so any other command leaves the bundle null.
            switch (command) {
                case EnterUI:
                    bundle = enterUI(params, uccl);
                    break;
                case EnterUserCenter:
                    bundle = enterUserCenter((UCCallbackListener<String>) uccl);
                    break;
                case SubmitExtendData:
                    bundle = submitExtendData(params);
                    break;
                case NotifyZone:
                    bundle = notifyZone(params);
                    break;
            }
        }
        return bundle;
    }
}
