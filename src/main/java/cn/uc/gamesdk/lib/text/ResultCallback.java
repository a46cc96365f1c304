package cn.uc.gamesdk.lib.text;

/** Result of one step (one copied file for ResourceDisplay.copyNode). */
public interface ResultCallback<T> {
    void onResult(T obj);
}
