/*
 * Configuration of the float button: default and expanded icon names, a width and height, a start
 * position, a move threshold and an optional badge style, each stored as given with no validation.
 */
package cn.uc.gamesdk.lib.model.config.entity;

/** The float button's look and behaviour. */
public class FloatButtonConfig {
    private String defaultIcon;
    private String expandedIcon;
    private int width;
    private int height;
    /**
     * startX and startY are doubles, unlike the int width and height; nothing here fixes their
     * unit or range.
     */
    private double startX;
    private double startY;
    /**
     * moveThreshold is an int that reads 0 until setMoveThreshold is called.
     */
    private int moveThreshold;
    /**
     * bubble is null until setBubble is called, so getBubble can return null and callers must
     * handle that case.
     */
    private BubbleStyle bubble;

    public String getDefaultIcon() {
        return defaultIcon;
    }

    public void setDefaultIcon(String defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    public void setExpandedIcon(String expandedIcon) {
        this.expandedIcon = expandedIcon;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getStartX() {
        return startX;
    }

    public void setStartX(double startX) {
        this.startX = startX;
    }

    public double getStartY() {
        return startY;
    }

    public void setStartY(double startY) {
        this.startY = startY;
    }

    public void setMoveThreshold(int moveThreshold) {
        this.moveThreshold = moveThreshold;
    }

    public BubbleStyle getBubble() {
        return bubble;
    }

    public void setBubble(BubbleStyle bubble) {
        this.bubble = bubble;
    }
}
