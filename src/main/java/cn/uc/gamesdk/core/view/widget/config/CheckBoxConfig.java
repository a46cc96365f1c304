/*
 * Check box settings that reuse every text field unchanged.
 */
package cn.uc.gamesdk.core.view.widget.config;

public class CheckBoxConfig extends TextConfig {

}
