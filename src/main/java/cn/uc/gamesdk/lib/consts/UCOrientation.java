package cn.uc.gamesdk.lib.consts;

/** The game's screen orientation. */
public enum UCOrientation {
    /**
     * Only these two values; no reverse or sensor orientation is modelled.
     */
    PORTRAIT, LANDSCAPE
}
