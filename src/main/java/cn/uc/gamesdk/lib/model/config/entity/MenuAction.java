package cn.uc.gamesdk.lib.model.config.entity;

/** A menu click: the business, its page hash, params or a JS function, and a stat tag. */
public class MenuAction {
    /**
     * All fields are final and set only by the constructor, so an action never changes after
     * creation.
     */
    private final String business;
    private final String hash;
    private final String params;
    private final String menuStat;

    public MenuAction(String business, String hash, String params, String menuStat) {
        this.business = business;
        this.hash = hash;
        this.params = params;
        this.menuStat = menuStat;
    }

    public String getBusiness() {
        return business;
    }
}
