package cn.uc.gamesdk.lib.net;

/** Gets the resource update frequency a server reply carries. */
public interface UpdateFreqCallback {
    /**
     * Called only with values above 0, on the sending thread.
     */
    void onUpdateFreq(int updateFreq);
}
