package cn.uc.gamesdk.core.view.widget.config;

import android.text.InputType;

public class EditTextConfig extends TextConfig {
	
	public String hint;
    /**
     * 提示文字颜色
     */
    public String hintTextColor;
	/**
	 * Starts as plain text input; a long field is set by parseJson only from a Long JSON value.
	 */
	public long inputType = InputType.TYPE_CLASS_TEXT;
	public boolean isPassword = false;
	public boolean enabled = true;
}
