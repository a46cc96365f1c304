/*
 * Describes the exit dialog as a base config plus six child configs for logo, close button, title,
 * content area and left and right buttons; the public fields are filled by parseJson or directly
 * by ExitDialogBuilder's defaults.
 */
package cn.uc.gamesdk.core.view.widget.exdialog;

import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.view.widget.config.ImageViewConfig;
import cn.uc.gamesdk.core.view.widget.config.LinearLayoutConfig;
import cn.uc.gamesdk.core.view.widget.config.TextConfig;

/**
 * 退出对话框配置类
 */
public class ExDialogLayoutConfig extends BaseConfig {
	public ImageViewConfig logoImageViewConfig;
	public ButtonConfig closeButtonConfig;// 关闭按钮
	public TextConfig titleConfig;
	public LinearLayoutConfig exContentLayoutConfig;// 内容区域
	public ButtonConfig rightButtonConfig;// 右边按钮
	public ButtonConfig leftButtonConfig;// 左边按钮

	/**
	 * Creates every child so parseJson can fill them and resolutionAdapt never meets null.
	 */
	public ExDialogLayoutConfig() {
		logoImageViewConfig = new ImageViewConfig();
		closeButtonConfig = new ButtonConfig();
		titleConfig = new TextConfig();
		exContentLayoutConfig = new LinearLayoutConfig();
		rightButtonConfig = new ButtonConfig();
		leftButtonConfig = new ButtonConfig();
	}

	@Override
	public void resolutionAdapt() {
		logoImageViewConfig.resolutionAdapt();
		closeButtonConfig.resolutionAdapt();
		titleConfig.resolutionAdapt();
		exContentLayoutConfig.resolutionAdapt();
		rightButtonConfig.resolutionAdapt();
		leftButtonConfig.resolutionAdapt();
		super.resolutionAdapt();
	}
}
