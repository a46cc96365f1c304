package cn.uc.gamesdk.lib.model.platform.page;

/** A page a guest asked for, to reopen after activation. */
public class PendingPage {
    /**
     * Immutable: all three values are fixed at construction, and only business has a getter here.
     */
    private final String business;
    private final String viewPage;
    private final String params;

    public PendingPage(String business, String viewPage, String params) {
        this.business = business;
        this.viewPage = viewPage;
        this.params = params;
    }

    public String getBusiness() {
        return business;
    }
}
