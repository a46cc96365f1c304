/*
 * Holds the game's init parameters; a new instance has gameId "" and its own FeatureSwitch, so
 * getGameId and getFeatureSwitch return non-null values until a setter is given null.
 */
package cn.uc.gamesdk.lib.model;

/** The game's init parameters, built by InitSdkCommander. */
public class GameParam {
    private String gameId = "";
    private String serverName;
    private FeatureSwitch featureSwitch = new FeatureSwitch();

    public String getGameId() { return gameId; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public FeatureSwitch getFeatureSwitch() { return featureSwitch; }
    public void setFeatureSwitch(FeatureSwitch featureSwitch) { this.featureSwitch = featureSwitch; }
}
