package cn.uc.gamesdk.iface;

/**
 * 标记外壳中承载 SDK 界面的 Activity
 */
public interface IActivityControl {
}
