package cn.uc.gamesdk.core.alipay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;

import cn.uc.gamesdk.lib.log.Logger;

/**
 * 以订单信息启动支付宝安全支付插件；无法启动时返回 false
 */
public class MobileSecurePayer {
    private static final String TAG = "MobileSecurePayer";

    public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
        // Null when the package is not installed or has no launchable activity, so both cases give
        // false here before anything is started.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(MobileSecurePayHelper.ALIPAY_PACKAGE);
        if (intent == null) {
            Logger.warn(TAG, "pay", "支付宝安全插件没有可启动的界面");
            return false;
        }
        intent.putExtra("orderInfo", orderInfo);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "pay", "启动支付宝安全插件失败:" + e.getMessage());
            return false;
        }
        // true means only that the activity was started; the outcome of the payment is not known
        // at this point.
        return true;
    }
}
