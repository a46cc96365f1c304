/*
 * Keeps process-wide state in one static field that starts as null.
 */
package cn.uc.gamesdk.service;

import cn.uc.gamesdk.lib.model.platform.page.PendingPage;

/**
 * 通用服务状态：打开 H5 页面的原生页面
 */
public class CommonService {
    public static PendingPage currentNativeSourcePageInfo = null;
}
