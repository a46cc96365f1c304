/*
 * Plain holder of the pay amount and role fields. amount has a setter but no getter here, so it
 * can only be written.
 */
package cn.uc.gamesdk.lib.global;

/** The game's pay and role data, filled by PayCommander. */
public class PaymentInfo {
    private float amount;
    private String roleId;
    private String roleName;
    private String grade;
    private String customInfo;

    public void setAmount(float amount) { this.amount = amount; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getGrade() { return grade; }
    public void setGrade(String grade) { this.grade = grade; }
    public String getCustomInfo() { return customInfo; }
    public void setCustomInfo(String customInfo) { this.customInfo = customInfo; }
}
