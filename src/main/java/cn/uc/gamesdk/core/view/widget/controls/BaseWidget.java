/*
 * Abstract frame layout that records the context and a layout mode and prepares a Handler on the
 * main looper; subclasses build their views in setupContent, supply their settings through
 * createConfig and redraw their content in onRefresh.
 */
package cn.uc.gamesdk.core.view.widget.controls;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import cn.uc.gamesdk.core.view.widget.config.BaseConfig;

/**
 * 窗体基类
 */
public abstract class BaseWidget extends FrameLayout {
	/**
	 * 窗体布局方式
	 */
	protected int mode;
	/**
	 * 主线程Handler
	 */
	protected final Handler mainHandler;
	/**
	 * 内容框架布局
	 */
	protected FrameLayout container;
	
	/**
	 * 上下文对象
	 */
	protected Context context;
	
	/**
	 * 构造窗体基类
	 * @param context
	 * @param mode 窗体布局
	 */
	public BaseWidget(Context context, int mode) {
		super(context);
		// Software rendering is requested only on API 14 and above; older versions keep the
		// default layer type.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null); 
		this.context = context;
		this.mode = mode;	
		this.mainHandler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * 实现此方法，通常是生成用户界面组件
	 */
	protected abstract void setupContent();
	
	/**
	 * 获取窗体布局方式
	 * @return 窗体布局方式
	 */
	public int getMode() {
		return mode;
	}
	
	/**
	 * 创建配置对象
	 * @return 配置对象
	 */
	public abstract BaseConfig createConfig();
	
	/**
	 * 刷新窗体内容
	 */
	public abstract void onRefresh();
	
}
