/*
 * Names each command that one module can ask another to run through a dispatcher.
 */
package cn.uc.gamesdk.iface;

/**
 * 模块间调用的接口命令
 */
public enum Commands {
	InitSdk, Pay, UPointCharge, LoginGuest, BindGuest, Login, Logout, SetLogoutNotifyListener, EnterUI, EnterUserCenter,
	SubmitExtendData, NotifyZone, ExitSdk, GetUCVipInfo, GetUCZoneFriendList, GetSid, IsUCVip, CreateFloatButton,
	ShowFloatButton, DestroyFloatButton, ActivityCallback, CheckAndDownload, Unzip
}
