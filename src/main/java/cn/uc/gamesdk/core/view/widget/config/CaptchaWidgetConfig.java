/*
 * Configuration for a captcha row that combines a text config and a button config.
 */
package cn.uc.gamesdk.core.view.widget.config;

public class CaptchaWidgetConfig extends BaseConfig {
	/**
	 * 文字说明类
	 */
	public TextConfig textConfig;
	/**
	 * 验证码按钮
	 */
	public ButtonConfig buttonConfig;
	/**
	 * Both nested configs are created up front so parseJson can fill them and resolutionAdapt
	 * never meets null.
	 */
	public CaptchaWidgetConfig(){
		textConfig = new TextConfig();
		buttonConfig = new ButtonConfig();
	}
	@Override
	public void resolutionAdapt() {
		super.resolutionAdapt();
		textConfig.resolutionAdapt();
		buttonConfig.resolutionAdapt();
	}
	
	
}
