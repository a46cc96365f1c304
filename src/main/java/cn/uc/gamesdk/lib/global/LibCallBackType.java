package cn.uc.gamesdk.lib.global;

/** Events the lib raises through GlobalVars.libListener. */
public enum LibCallBackType {
    ENTER_SDKUI_LOGIN, CLEAR_WEBVIEW_RAMCACHE, STOP_NOTIFICATION_SHOW, SYNC_UCIDHISTORY_REMOTE
}
