/*
 * Layout settings for an input row: a label, a right-side label, an edit box and a right-side
 * button, each parsed and scaled as a nested config.
 */
package cn.uc.gamesdk.core.view.widget.config;

/**
 * 登录帐号布局
 */
public class InputWidgetConfig extends BaseConfig {

    public TextConfig labelTextViewConfig;
    public TextConfig rightLabelTextViewConfig;
    public EditTextConfig inputEditTextConfig;
    public ButtonConfig rightButtonConfig;
    /**
     * 字体路径
     */
    public String fontPath;
    
    public InputWidgetConfig() {
        
        // All four nested configs must exist before parsing, because parseJson recurses only into
        // fields that hold an instance.
        labelTextViewConfig = new TextConfig();
        rightLabelTextViewConfig = new TextConfig();
        inputEditTextConfig = new EditTextConfig();
        rightButtonConfig = new ButtonConfig();
    }
    
    
	@Override
	public void resolutionAdapt() {
		// The base call scales this row's own ints first. Each nested config is then scaled on its
		// own, since the base loop skips non-int fields.
		super.resolutionAdapt();
		labelTextViewConfig.resolutionAdapt();
		rightLabelTextViewConfig.resolutionAdapt();
		inputEditTextConfig.resolutionAdapt();
		rightButtonConfig.resolutionAdapt();
	}


}
