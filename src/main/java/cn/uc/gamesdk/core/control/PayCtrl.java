/*
 * Creates fixed-amount payment orders, reports their outcome through InitNotifier, and starts the
 * Alipay secure plugin for an order string. createFixedAmountOrder fills the request from the
 * amount, the current sid and the role data in GlobalVars.paymentInfo, then calls the
 * pay.page.wap.create API. On success it builds a PayResult and passes it, with the response code,
 * to notifyPayResult, which maps server codes to callback codes.
 */
package cn.uc.gamesdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.uc.gamesdk.core.alipay.MobileSecurePayHelper;
import cn.uc.gamesdk.core.alipay.MobileSecurePayer;
import cn.uc.gamesdk.core.controller.InitNotifier;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.PaymentInfo;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.net.param.PayParam;
import cn.uc.gamesdk.lib.pay.PayResult;
import cn.uc.gamesdk.lib.support.ToastUtil;

import org.json.JSONObject;

public class PayCtrl {
    public static final int TYPE_FIXED = 0;
    public static final String FIXED_AMOUNT_LABEL = "固定金额支付";

    public static ApiResponse createFixedAmountOrder(float amount) {
        PayParam payParam = new PayParam();
        payParam.setAmount(amount);
        payParam.setType(TYPE_FIXED);
        payParam.setSid(GlobalVars.currentSid);

        PaymentInfo paymentInfo = GlobalVars.paymentInfo;
        // Without stored payment info, a fresh PaymentInfo supplies the role fields.
        if (paymentInfo == null) {
            paymentInfo = new PaymentInfo();
        }
        payParam.setGrade(paymentInfo.getGrade());
        payParam.setRoleId(paymentInfo.getRoleId());
        payParam.setRoleName(paymentInfo.getRoleName());
        payParam.setCustomInfo(paymentInfo.getCustomInfo());

        ApiResponse response = ApiClient.call("pay.page.wap.create",
                payParam, "core_3.4.5.1");
        int code = response.getCode();
        // Stays null when the call fails, and null is then what the notifier receives.
        PayResult result = null;
        if(response.isSuccess()) {
            result = new PayResult();
            result.setAmount(amount);
            JSONObject data = (JSONObject)response.getData();
            String orderId = data.optString("orderId");
            result.setOrderId(orderId);
            // Falls back to the requested amount; for example, amount 6.0 with no orderAmount in
            // the reply gives 6.0.
            result.setOrderAmount((float) data.optDouble("orderAmount", amount));
            result.setPayType(TYPE_FIXED);
            result.setPayName(FIXED_AMOUNT_LABEL);
        }
        // Notifies before returning, so the callback fires even when the caller ignores the
        // response.
        notifyPayResult(result, code);
        return response;
    }

    /**
     * Sends -1 to the handler when the Alipay secure plugin is not installed or fails to start. The
     * context must be an Activity, or the cast throws, a toast is shown and -1 is sent.
     */
    public static void startAlipayPlugin(Context activity, String orderStr, Handler handler) {
        MobileSecurePayHelper helper = new MobileSecurePayHelper(activity);
        boolean pluginInstalled = helper.detectMobile_sp();

        if (!pluginInstalled) {
            handler.sendEmptyMessage(-1);
        } else {
            try {
                MobileSecurePayer msp = new MobileSecurePayer();
                boolean started = msp.pay(orderStr,  handler, 1, ((Activity)activity));

                // When pay returns false, neither a toast nor a handler message is sent here.
                if(started) {
                    ToastUtil.showToast("正在打开支付宝安全插件");
                    Logger.stat("aliCallPlugin","S", "");
                }
            } catch (Exception e) {
                ToastUtil.showToast("支付宝安全插件异常");
                handler.sendEmptyMessage(-1);
            }
        }
    }

    /**
     * Maps server codes as follows: 1 to 0, 11 to -11, -4 to -10, and anything else to -2. Code 1
     * reads info, so it needs a non-null result.
     */
    public static void notifyPayResult(PayResult info, int code){
        int notifyCode = 0;
        switch (code) {
            case 1:
                notifyCode = 0;
                info.setAmount(info.getAmount());
                // The callback amount is replaced with the order amount the server returned.
                info.setAmount(info.getOrderAmount());
                break;
            case 11:
                notifyCode = -11;
                break;
            case -4:
                notifyCode = -10;
                break;
            default:
                notifyCode = -2;
                break;
        }
        InitNotifier.notifyPayResult(notifyCode, info);
    }
}
