/*
 * Groups the layout settings for the account login screen. It holds the inherited position, size
 * and background, plus sub-configs for the logo, title, hint title, tips, username and password
 * boxes, a button, third-party login, a register string and a notice. Both constructors create
 * every sub-config, so none is null after construction, and resolutionAdapt walks them all before
 * adapting the base object.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.config;

import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.view.widget.config.ImageViewConfig;
import cn.uc.gamesdk.core.view.widget.config.InputWidgetConfig;
import cn.uc.gamesdk.core.view.widget.config.TextConfig;
import cn.uc.gamesdk.core.view.widget.config.ThirdPartyConfig;

/**
 * UC登陆界面配置类
 */
public class UCLoginLayoutConfig extends BaseConfig {
	public ImageViewConfig logoImageViewConfig;
	public TextConfig titleConfig;
	public TextConfig titleHintsConfig;// 提示标题
	public TextConfig tipsConfig;// 提示
	public InputWidgetConfig usernameInputWidgetConf;// 用户名输入框
	public InputWidgetConfig passwordInputWidgetConf;// 密码输入框
	public ButtonConfig buttonConfig;// 按钮
	public ThirdPartyConfig thirdPartyConfig;// 第三方登录配置
	public TextConfig registerConfig;// 注册字符串
	public TextConfig noticeConfig;// 提示

	/**
	 * Creates all ten sub-configs empty; the inherited geometry keeps its defaults.
	 */
	public UCLoginLayoutConfig() {
		logoImageViewConfig = new ImageViewConfig();
		titleHintsConfig = new TextConfig();
		titleConfig = new TextConfig();
		tipsConfig = new TextConfig();
		usernameInputWidgetConf = new InputWidgetConfig();
		passwordInputWidgetConf = new InputWidgetConfig();
		buttonConfig = new ButtonConfig();
		thirdPartyConfig = new ThirdPartyConfig();
		registerConfig = new TextConfig();
		noticeConfig = new TextConfig();
	}

	/**
	 * Delegates to this() first so the sub-configs exist, then sets the inherited geometry and
	 * background.
	 */
	public UCLoginLayoutConfig(int x, int y, int width, int height,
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
	 * Children are adapted before super; replacing any sub-config with null would make this throw.
	 */
	@Override
	public void resolutionAdapt() {
		logoImageViewConfig.resolutionAdapt();
		titleHintsConfig.resolutionAdapt();
		titleConfig.resolutionAdapt();
		tipsConfig.resolutionAdapt();
		usernameInputWidgetConf.resolutionAdapt();
		passwordInputWidgetConf.resolutionAdapt();
		buttonConfig.resolutionAdapt();
		thirdPartyConfig.resolutionAdapt();
		registerConfig.resolutionAdapt();
		noticeConfig.resolutionAdapt();
		super.resolutionAdapt();
	}

}
