/*
 * Host callback that takes a result code and data and returns a reply.
 */
package cn.uc.gamesdk.iface;

/**
 * 外壳的回调接口
 */
public class Listener {
	public interface SdkCallbackListener<A, B> {
		B callback(int code, A data);
	}
}
