/*
 * Handles the payment commands. It requires a finished init, builds a PaymentInfo from the
 * parameters and publishes it in GlobalVars.paymentInfo, then stores the pay listener. If the user
 * is logged in, it creates a fixed-amount order on a new thread. Results reach the game through
 * InitNotifier; the returned Bundle is always null.
 */
package cn.uc.gamesdk.core.commander;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.core.control.PayCtrl;
import cn.uc.gamesdk.core.control.ResultCodes;
import cn.uc.gamesdk.core.control.RoleInfoCtrl;
import cn.uc.gamesdk.core.controller.InitNotifier;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.ICall;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.PaymentInfo;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.pay.PayResult;

/**
 * 支付功能调用者
 */
public class PayCommander implements ICall {
    private static final String TAG = "PayCommander";

    @Override
    public Bundle call(Commands command, Bundle params, Activity activity,
                       UCCallbackListener<?> uccl) {
        if (!GlobalVars.initSucceeded) {
            Logger.warn(TAG, "pay", "尚未初始化，不能调用" + command + "接口");
            if (uccl != null) {
                // Before init, nothing is stored and the listener gets -10 with null data.
                uccl.callback(-10, null);
            }
            return null;
        }
        if (params == null) {
            params = new Bundle();
        }

        // A missing amount reads as 0f and is still passed on unchanged to the order.
        final float amount = params.getFloat("amount", 0f);
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setAmount(amount);
        paymentInfo.setRoleId(params.getString("roleId"));
        paymentInfo.setRoleName(params.getString("roleName"));
        paymentInfo.setGrade(params.getString("grade", ""));
        paymentInfo.setCustomInfo(params.getString("customInfo", ""));
        // The role data is filled in before the object is published in GlobalVars.paymentInfo.
        RoleInfoCtrl.fillRoleInfo(paymentInfo);
        GlobalVars.paymentInfo = paymentInfo;
        if (uccl != null) {
            // Set before the login check, so the -11 result below reaches this listener.
            InitNotifier.setPayListener((UCCallbackListener<PayResult>) uccl);
        }

        if (!GlobalVars.loginSucceeded) {
            Logger.warn(TAG, "pay", "在未成功登录的状态下调用 " + command + " 接口");
            InitNotifier.notifyPayResult(-11, null);
            return null;
        }

        // The label only selects the log text; both commands go on to the same fixed-amount order
        // call.
        String label = Commands.UPointCharge.equals(command) ? ResultCodes.CHANNEL_CMCC_BILLING : PayCtrl.FIXED_AMOUNT_LABEL;
        Logger.info(TAG, "pay", label + "，金额 " + amount);
        // Order creation runs off the caller's thread, and this method returns before any result
        // is known.
        new Thread(new Runnable() {
            public void run() {
                PayCtrl.createFixedAmountOrder(amount);
            }
        }).start();
        return null;
    }
}
