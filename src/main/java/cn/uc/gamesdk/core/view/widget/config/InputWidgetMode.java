/*
 * Enumerates the editable and read-only display modes for account and password inputs, with lookup
 * by constant name.
 */
package cn.uc.gamesdk.core.view.widget.config;

/**
 * 关于账号，密码的输入控件模式
 */
public enum InputWidgetMode {
    /** 账号可编辑模式 */
    ACCOUNT_EDITABLE,
    /** 账号不可编辑模式 */
    ACCOUNT_DISEDITABLE,
    /** 密码可编辑模式 */
    PASSWORD_EDITABLE,
    /** 密码不可编辑模式 */
    PASSWORD_DISEDITABLE,
    /** 密码明文可编辑模式 */
    PASSWORD_PLAIN_EDITABLE,
    /** 密码明文不可编辑模式*/
    PASSWORD_PLAIN_DISEDITABLE ;

    public static InputWidgetMode fromName(String name) {

       // The name must match a constant exactly. An unknown name throws IllegalArgumentException
       // and null throws NullPointerException.
       return Enum.valueOf(InputWidgetMode.class, name);
    }

}
