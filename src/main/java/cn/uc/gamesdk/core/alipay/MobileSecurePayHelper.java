package cn.uc.gamesdk.core.alipay;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检测支付宝安全支付插件是否已安装
 */
public class MobileSecurePayHelper {
    static final String ALIPAY_PACKAGE = "com.alipay.android.app";

    private final Context context;

    public MobileSecurePayHelper(Context context) {
        this.context = context;
    }

    /**
     * Reports whether the package is installed; flag 0 asks for no extra package details. A
     * NameNotFoundException, meaning the package is absent, gives false.
     */
    public boolean detectMobile_sp() {
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
