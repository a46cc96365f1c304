/*
 * Describes one float-menu item: its click action, badge style, icon, margins, title, font size
 * and colours for the normal and selected states, each stored exactly as the setter receives it.
 */
package cn.uc.gamesdk.lib.model.config.entity;

/** One item of the float menu. */
public class MenuItem {
    /**
     * action is null until setAction is called, so getAction can return null; a set MenuAction
     * carries the business, its page hash, params and stat tag.
     */
    private MenuAction action;
    private BubbleStyle bubble;
    private String defaultIcon;
    /**
     * marginLeft and marginRight are ints that read 0 when never set, so an item without set
     * margins has none.
     */
    private int marginLeft;
    private int marginRight;
    private String title;
    private int titleFontSize;
    /**
     * defaultFontColor and selectedFontColor are int colours for the normal and selected states,
     * and selectedBackgroundIcon names the background icon of the selected state.
     */
    private int defaultFontColor;
    private int selectedFontColor;
    private String selectedBackgroundIcon;

    public MenuAction getAction() {
        return action;
    }

    public void setAction(MenuAction action) {
        this.action = action;
    }

    public void setBubble(BubbleStyle bubble) {
        this.bubble = bubble;
    }

    public void setDefaultIcon(String defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleFontSize(int titleFontSize) {
        this.titleFontSize = titleFontSize;
    }

    public void setDefaultFontColor(int defaultFontColor) {
        this.defaultFontColor = defaultFontColor;
    }

    public void setSelectedFontColor(int selectedFontColor) {
        this.selectedFontColor = selectedFontColor;
    }

    public void setSelectedBackgroundIcon(String selectedBackgroundIcon) {
        this.selectedBackgroundIcon = selectedBackgroundIcon;
    }
}
