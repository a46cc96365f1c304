/*
 * Button settings parsed by field name, adding disabled-state and click-target values to the text
 * settings.
 */
package cn.uc.gamesdk.core.view.widget.config;

public class ButtonConfig extends TextConfig {

	public String bgDisablePath;

    /**
     * 通用按钮单击后的action
     */
    public String action;
    /**
     * 通用按钮单击后的url
     */
    public String url;
    /**
     * 通用按钮单击后的业务请求
     */
    public String business;
    /**
     * 按钮禁用时的文字颜色
     */
    public String disableTextColor;


}
