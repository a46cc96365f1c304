/*
 * Calls a method by name through reflection so that WebSettings setters that may not exist on a
 * platform level can still be tried. Lookup uses getDeclaredMethod, which only sees methods
 * declared on cls itself, not inherited ones. Any failure, including a missing method or an
 * exception thrown inside it, is logged at debug level and swallowed.
 */
package cn.uc.gamesdk.bridge;

import cn.uc.gamesdk.lib.log.Logger;

import java.lang.reflect.Method;

public class BridgeReflect {
	public static final String CLASS_NAME="BridgeRelect";

	/**
	 * 反射调用可能不存在的方法,失败时只记录日志
	 * @param cls
	 * @param target
	 * @param methodName
	 * @param parameterTypes
	 * @param args
	 */
	public static void invokeMethod(Class<?> cls, Object target, String methodName,
			Class<?>[] parameterTypes, Object[] args) {
		try {
			Method method = cls.getDeclaredMethod(methodName, parameterTypes);
			method.setAccessible(true);
			method.invoke(target, args);
		} catch (Exception e) {
			Logger.debugException(CLASS_NAME,
					"invokeMethod", "invoke method failed :" + methodName, e);
		}
	}
}
