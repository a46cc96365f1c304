/*
 * Holds the settings NoticeDialog reads: dialog-level size and margins inherited from BaseConfig,
 * plus title, body text, confirm button and close button sub-configs, each created eagerly so none
 * starts null.
 */
package cn.uc.gamesdk.core.view.widget.notice;

import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.view.widget.config.TextConfig;

public class NoticeDialogConfig extends BaseConfig {
    private static final String CLASS_NAME = "BaseConfig";

    public TextConfig titleConfig = new TextConfig();
    public TextConfig contentConfig = new TextConfig();
    public ButtonConfig btnConfig = new ButtonConfig();
    // 关闭按钮
    public ButtonConfig closeBtnConfig = new ButtonConfig();

    /**
     * Adapts the four sub-configs first, then runs BaseConfig's own adaptation for the dialog
     * itself.
     */
    @Override
    public void resolutionAdapt() {
        titleConfig.resolutionAdapt();
        contentConfig.resolutionAdapt();
        btnConfig.resolutionAdapt();
        closeBtnConfig.resolutionAdapt();
        super.resolutionAdapt();
    }
}
