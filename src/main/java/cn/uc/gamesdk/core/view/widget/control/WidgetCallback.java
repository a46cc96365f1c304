package cn.uc.gamesdk.core.view.widget.control;

/**
 * Generic result callback for widget flows, typed by its return code.
 */
public interface WidgetCallback<T> {
	/**
	 * widget流程回调方法
	 * 
	 * @param returnCode
	 *            返回码
	 * @param data
	 *            数据
	 */
	void callback(T returnCode, Object data);
}
