package cn.uc.gamesdk.core.view.widget.config;

public class EditTextConfig extends TextConfig {
	
	public String hint;
    /**
     * 提示文字颜色
     */
    public String hintTextColor;
	/**
	 * Starts as 1; a long field is set by parseJson only from a Long JSON value.
	 */
	public long inputType = 0x00000001;
	public boolean isPassword = false;
	public boolean enabled = true;
}
