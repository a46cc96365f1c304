/*
 * Converts sizes through the current display metrics of GlobalVars.context. adaptSize scales a
 * design pixel value by the screen's short side over 480, dpToPx uses density, and the text
 * helpers work with scaledDensity. Many methods are plain aliases of adaptSize, getDensity,
 * scaleTextSize or dpToPx, so changing one of those changes every alias.
 */
package cn.uc.gamesdk.lib.text;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import cn.uc.gamesdk.lib.global.GlobalVars;

/** Size adaptation to a design basis with a 480 px short side. */
public class DisplayUtil {
    private static final float DESIGN_SHORT_SIDE = 480f;

    public static DisplayMetrics screenInfo() {
        return GlobalVars.context.getResources().getDisplayMetrics();
    }

    public static int adaptSize(int designPx) {
        DisplayMetrics m = screenInfo();
        // Example: on a 720x1280 screen the short side is 720, so 100 design px becomes round(100
        // * 720 / 480) = 150. Dividing by the float constant keeps the fraction until the rounding
        // step.
        return Math.round(designPx * Math.min(m.widthPixels, m.heightPixels) / DESIGN_SHORT_SIDE);
    }

    public static int adapt(int designPx) {
        return adaptSize(designPx);
    }

    public static int scaleSize(int designPx) {
        return adaptSize(designPx);
    }

    /** px to the sp value for setTextSize. */
    public static int scaleTextSize(int px, float factor) {
        // Example: 30 px with factor 1.5 gives 20.
        return Math.round(px / factor);
    }

    public static int convertTextSize(int px, float factor) {
        return scaleTextSize(px, factor);
    }

    public static float getDensity() {
        // This is scaledDensity, which includes the user's font scale, not the plain density.
        return screenInfo().scaledDensity;
    }

    public static float getScale() {
        return getDensity();
    }

    public static float getScreenScale() {
        return getDensity();
    }

    public static float getTextScale() {
        return getDensity();
    }

    public static float getScaleFactor() {
        return getDensity();
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * screenInfo().density);
    }

    public static int dipToPx(int dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int scale(float value, DisplayMetrics m) {
        // Multiplies by the font-scale ratio scaledDensity / density; at the default font size the
        // ratio is 1 and value is only rounded.
        return Math.round(value * m.scaledDensity / m.density);
    }

    public static boolean isPortrait() {
        // Any orientation other than landscape, including undefined, counts as portrait.
        return orientation() != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape() {
        return orientation() == Configuration.ORIENTATION_LANDSCAPE;
    }

    private static int orientation() {
        return GlobalVars.context.getResources().getConfiguration().orientation;
    }
}
