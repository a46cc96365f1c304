/*
 * Integer codes for icon placement, such as TextConfig's iconDirection.
 */
package cn.uc.gamesdk.core.view.widget.config;

public class Directions {
	public static final int RIGHT = 2;
	public static final int LEFT = 0;
	public static final int TOP = 1;
	public static final int BOTTOM = 3;
	public static final int INVISIBLE = 4;
}
