/*
 * Groups the layout settings for the initial login-info screen. It holds the screen's own
 * position, size and background, inherited from BaseConfig. It also holds sub-configs for the
 * logo, title, hint title, tips, three input boxes, an alarm text, an indicator image and a
 * button. The constructor creates every sub-config, so none is null once built, and
 * resolutionAdapt walks all of them before the base object.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.config;

import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.view.widget.config.ImageViewConfig;
import cn.uc.gamesdk.core.view.widget.config.InputWidgetConfig;
import cn.uc.gamesdk.core.view.widget.config.TextConfig;

/**
 * 初始登录信息界面配置类
 */
public class InitLoginInfoLayoutConfig extends BaseConfig {
	public ImageViewConfig logoImageViewConfig;
	public TextConfig titleConfig;
	public TextConfig titleHintsConfig;// 提示标题
	public TextConfig tipsConfig;// 提示
	public InputWidgetConfig ucidInputWidgetConfig;// UCID
	public InputWidgetConfig loginNameInputWidgetConf;// 帐号输入框
	public InputWidgetConfig passwordInputWidgetConf;// 密码输入框
	public TextConfig alarmConfig;// 警报文本
	public ImageViewConfig indicatorConfig;// 指示器
	public ButtonConfig buttonConfig;// 按钮

	/**
	 * This is the only constructor. It sets the inherited geometry and background, then creates
	 * each sub-config empty so callers can fill in its fields afterwards.
	 */
	public InitLoginInfoLayoutConfig(int x, int y, int width, int height,
			String bgColor, String bgNormalPath) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.bgColor = bgColor;
		this.bgNormalPath = bgNormalPath;

		logoImageViewConfig = new ImageViewConfig();
		titleHintsConfig = new TextConfig();
		titleConfig = new TextConfig();
		tipsConfig = new TextConfig();
		ucidInputWidgetConfig = new InputWidgetConfig();
		loginNameInputWidgetConf = new InputWidgetConfig();
		passwordInputWidgetConf = new InputWidgetConfig();
		alarmConfig = new TextConfig();
		indicatorConfig = new ImageViewConfig();
		buttonConfig = new ButtonConfig();
	}

	/**
	 * Sub-configs are adapted before super, so the container's own values are adapted last; all
	 * ten must still be non-null here.
	 */
	@Override
	public void resolutionAdapt() {
		logoImageViewConfig.resolutionAdapt();
		titleHintsConfig.resolutionAdapt();
		titleConfig.resolutionAdapt();
		tipsConfig.resolutionAdapt();
		ucidInputWidgetConfig.resolutionAdapt();
		loginNameInputWidgetConf.resolutionAdapt();
		passwordInputWidgetConf.resolutionAdapt();
		alarmConfig.resolutionAdapt();
		indicatorConfig.resolutionAdapt();
		buttonConfig.resolutionAdapt();
		super.resolutionAdapt();
	}

}
