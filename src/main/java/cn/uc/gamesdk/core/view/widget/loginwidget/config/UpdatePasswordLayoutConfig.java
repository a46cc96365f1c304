/*
 * Groups the layout settings for the change-password screen. It holds the inherited position, size
 * and background, plus sub-configs for the logo, title, tips, one edit box, a button and a close
 * text. Both constructors create all six sub-configs, and resolutionAdapt walks them before
 * adapting the base object.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.config;

import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.view.widget.config.ImageViewConfig;
import cn.uc.gamesdk.core.view.widget.config.InputWidgetConfig;
import cn.uc.gamesdk.core.view.widget.config.TextConfig;

/**
 * 修改密码界面配置类
 */
public class UpdatePasswordLayoutConfig extends BaseConfig {
	public ImageViewConfig logoImageViewConfig;
	public TextConfig titleConfig;
	public TextConfig tipsConfig;// 提示
	public InputWidgetConfig editTextConfig;// 编辑框
	public ButtonConfig buttonConfig;// 按钮
	public TextConfig closedConfig;// 关闭

	/**
	 * Sub-configs start empty; the inherited geometry keeps its defaults.
	 */
	public UpdatePasswordLayoutConfig() {
		logoImageViewConfig = new ImageViewConfig();
		titleConfig = new TextConfig();
		tipsConfig = new TextConfig();
		editTextConfig = new InputWidgetConfig();
		buttonConfig = new ButtonConfig();
		closedConfig = new TextConfig();
	}

	/**
	 * Runs this() first so the sub-configs exist, then sets geometry and background.
	 */
	public UpdatePasswordLayoutConfig(int x, int y, int width, int height,
			String bgColor, String bgNormalPath) {
		this();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.bgColor = bgColor;
		this.bgNormalPath = bgNormalPath;
	}

	/**
	 * Sub-configs are adapted first and the base object last.
	 */
	@Override
	public void resolutionAdapt() {
		logoImageViewConfig.resolutionAdapt();
		titleConfig.resolutionAdapt();
		tipsConfig.resolutionAdapt();
		editTextConfig.resolutionAdapt();
		buttonConfig.resolutionAdapt();
		closedConfig.resolutionAdapt();
		super.resolutionAdapt();
	}

}
