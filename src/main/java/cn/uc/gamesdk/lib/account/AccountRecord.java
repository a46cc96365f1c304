/*
 * Holds one saved login as five immutable strings, set by the constructor and read through
 * getters; nothing here checks them, so any may be null.
 */
package cn.uc.gamesdk.lib.account;

/** The saved login of one game: ucid, QQ token, ticket, openId and the bound account. */
public class AccountRecord {
    private final String ucid;
    private final String token;
    private final String ticket;
    private final String openId;
    private final String accountName;

    public AccountRecord(String ucid, String token, String ticket, String openId, String accountName) {
        this.ucid = ucid;
        this.token = token;
        this.ticket = ticket;
        this.openId = openId;
        this.accountName = accountName;
    }

    public String getUcid() {
        return ucid;
    }

    public String getToken() {
        return token;
    }

    public String getTicket() {
        return ticket;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccountName() {
        return accountName;
    }
}
