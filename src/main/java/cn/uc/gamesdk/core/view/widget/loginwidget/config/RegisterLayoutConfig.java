/*
 * Groups the layout settings for the register screen. It holds the inherited position, size and
 * background, plus sub-configs for the logo, title, tips, two input boxes, a button, a register
 * string, a license text and a send-SMS text. Both constructors create every sub-config, and
 * resolutionAdapt walks them all and then the base object.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.config;

import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.view.widget.config.ImageViewConfig;
import cn.uc.gamesdk.core.view.widget.config.InputWidgetConfig;
import cn.uc.gamesdk.core.view.widget.config.TextConfig;

/**
 * 注册界面配置类
 */
public class RegisterLayoutConfig extends BaseConfig {
	public ImageViewConfig logoImageViewConfig;
	public TextConfig titleConfig;
	public TextConfig tipsConfig;// 提示
	public InputWidgetConfig inputWidgetOneConfig;// 输入框1
	public InputWidgetConfig inputWidgetTwoConfig;// 输入框2
	public ButtonConfig buttonConfig;// 按钮
	public TextConfig registerConfig;// 注册字符串
	public TextConfig licenseConfig;// 服务条款
	public TextConfig sendSmsConfig;// 发送短信

	/**
	 * Creates each sub-config empty; the inherited geometry keeps its defaults.
	 */
	public RegisterLayoutConfig() {
		logoImageViewConfig = new ImageViewConfig();
		titleConfig = new TextConfig();
		tipsConfig = new TextConfig();
		inputWidgetOneConfig = new InputWidgetConfig();
		inputWidgetTwoConfig = new InputWidgetConfig();
		buttonConfig = new ButtonConfig();
		registerConfig = new TextConfig();
		licenseConfig = new TextConfig();
		sendSmsConfig = new TextConfig();
	}

	/**
	 * Runs this() first so all sub-configs exist before the geometry is set. sendSmsConfig ends up
	 * as the fresh TextConfig made on this constructor's last line, not the one this() created.
	 */
	public RegisterLayoutConfig(int x, int y, int width, int height,
			String bgColor, String bgNormalPath) {
		this();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.bgColor = bgColor;
		this.bgNormalPath = bgNormalPath;
		sendSmsConfig  = new TextConfig();
	}

	/**
	 * The nine sub-configs are adapted before super, and each must be non-null.
	 */
	@Override
	public void resolutionAdapt() {
		logoImageViewConfig.resolutionAdapt();
		titleConfig.resolutionAdapt();
		tipsConfig.resolutionAdapt();
		inputWidgetOneConfig.resolutionAdapt();
		inputWidgetTwoConfig.resolutionAdapt();
		buttonConfig.resolutionAdapt();
		registerConfig.resolutionAdapt();
		licenseConfig.resolutionAdapt();
		sendSmsConfig.resolutionAdapt();
		super.resolutionAdapt();
	}

}
