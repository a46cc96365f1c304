/*
 * Holds one badge look: three colours packed as ARGB ints, a font size and the service that
 * supplies the badge's count, each a plain field with get/set access.
 */
package cn.uc.gamesdk.lib.model.config.entity;

/** A badge style (ARGB colours); service names the source of its count. */
public class BubbleStyle {
    /**
     * In ARGB an opaque colour has its top byte set, so opaque red is 0xFFFF0000, which is
     * negative as a Java int; a negative value here is still a valid colour.
     */
    private int backgroundColor;
    private int borderColor;
    private int fontColor;
    private int fontSize;
    private String service;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }
}
