package cn.uc.gamesdk.lib.model;

/** Game feature switches; enableUserChange = no auto-login countdown. */
public class FeatureSwitch {
    /**
     * Defaults to false, so the countdown runs unless a game turns this on.
     */
    private boolean enableUserChange;

    public boolean isEnableUserChange() { return enableUserChange; }
    public void setEnableUserChange(boolean enableUserChange) { this.enableUserChange = enableUserChange; }
}
