/*
 * Collects the pay order's amount, type, sid, grade, role id and name and custom info; toJson
 * turns them into the data object ApiClient.call sends.
 */
package cn.uc.gamesdk.lib.net.param;

import org.json.JSONException;
import org.json.JSONObject;

/** The request data of "pay.page.wap.create". */
public class PayParam {
    private float amount;
    private int type;
    private String sid;
    private String grade;
    private String roleId;
    private String roleName;
    private String customInfo;

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            // The amount goes in boxed as a Float; a NaN or infinite amount makes put throw, which
            // skips every later key.
            o.put("amount", Float.valueOf(amount));
            o.put("type", type);
            // Putting a null value removes the key, so unset sid, grade, role fields or customInfo
            // are absent from the JSON rather than sent as null.
            o.put("sid", sid);
            o.put("grade", grade);
            o.put("roleId", roleId);
            o.put("roleName", roleName);
            o.put("customInfo", customInfo);
        } catch (JSONException e) {
        }
        // The object is returned even after a JSONException, so toJson never returns null, only a
        // possibly partial object.
        return o;
    }
}
