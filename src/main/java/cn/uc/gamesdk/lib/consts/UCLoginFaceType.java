package cn.uc.gamesdk.lib.consts;

/** Login UI choice: DEFAULT defers to the config, USE_STANDARD = H5, USE_WIDGET = native screens. */
public enum UCLoginFaceType {
    DEFAULT, USE_STANDARD, USE_WIDGET
}
