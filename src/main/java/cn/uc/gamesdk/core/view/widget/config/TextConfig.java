/*
 * Text widget settings. textSize is rescaled with the other ints, while iconDirection is exempt
 * because it holds a Directions code.
 */
package cn.uc.gamesdk.core.view.widget.config;

public class TextConfig extends BaseConfig {
	
	/**
	 * 字体路径
	 */
	public String fontPath;

	/**
	 * 文字
	 */
	public String text;
	
	/**
	 * icon图标
	 */
	public String icon;
	
	/**
	 * 图标方向
	 */
	public int iconDirection = Directions.LEFT;
	
	/**
	 * 文字字体大小
	 */
	public int textSize;
	
	/**
	 * 文字颜色
	 */
	public String textColor;
	
	/**
	 * 文字按下颜色
	 */
	public String textPressColor;
	
}
