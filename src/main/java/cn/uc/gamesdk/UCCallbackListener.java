/*
 * Callback through which the SDK returns a command's status code and data to the game.
 */
package cn.uc.gamesdk;

/**
 * 游戏方结果回调
 */
public interface UCCallbackListener<T> {
	void callback(int statuscode, T data);
}
