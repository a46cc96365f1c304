/*
 * Holds the account, password and captcha of a register call and turns them into a JSON object.
 * All three keys are always present, and a null field becomes "".
 */
package cn.uc.gamesdk.lib.support.request;

import org.json.JSONException;
import org.json.JSONObject;

/** Data of an account.register call. */
public class RegisterRequest {
    private String account;
    private String password;
    private String captcha;

    public void setAccount(String account) { this.account = account; }
    public void setPassword(String password) { this.password = password; }
    public String getCaptcha() { return captcha; }
    public void setCaptcha(String captcha) { this.captcha = captcha; }

    /**
     * Builds a new object on each call, so setter changes made afterwards show up only in the next
     * toJson result.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("account", account == null ? "" : account);
            json.put("password", password == null ? "" : password);
            json.put("captcha", captcha == null ? "" : captcha);
        } catch (JSONException e) {
            // keys and values are plain strings
        }
        return json;
    }
}
