/*
 * Mutable holder for the fields of one login request, with plain getters and setters and no
 * validation. The accountType and loginFrom codes are listed in the class comment.
 */
package cn.uc.gamesdk.lib.global;

/** Login request: accountType 0 password, 1 mobile, 3 ticket, 301 QQ; loginFrom 1 = auto. */
public class LoginVo {
    /**
     * Holds one of the codes in the class comment; if never set, the int defaults to 0, the
     * password type.
     */
    private int accountType;
    private String account;
    private String password;
    private int securityType;
    private boolean autoLogin;
    private boolean rememberPwd;
    private String ticket;
    private String token;
    /**
     * 1 marks an automatic login; the default is 0.
     */
    private int loginFrom;
    private String captcha;

    public int getAccountType() { return accountType; }
    public void setAccountType(int accountType) { this.accountType = accountType; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public int getSecurityType() { return securityType; }
    public void setSecurityType(int securityType) { this.securityType = securityType; }
    public boolean isAutoLogin() { return autoLogin; }
    public void setAutoLogin(boolean autoLogin) { this.autoLogin = autoLogin; }
    public boolean isRememberPwd() { return rememberPwd; }
    public void setRememberPwd(boolean rememberPwd) { this.rememberPwd = rememberPwd; }
    public String getTicket() { return ticket; }
    public void setTicket(String ticket) { this.ticket = ticket; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public int getLoginFrom() { return loginFrom; }
    public void setLoginFrom(int loginFrom) { this.loginFrom = loginFrom; }
    public String getCaptcha() { return captcha; }
    public void setCaptcha(String captcha) { this.captcha = captcha; }
}
