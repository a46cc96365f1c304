/*
 * Plain holder of a game role's id, level, name and zone; each setter stores its argument
 * unchecked.
 */
package cn.uc.gamesdk.lib.model;

/** The role the game reports with "loginGameRole". */
public class GameRoleParams {
    private String roleId;
    private String roleLevel;
    private String roleName;
    /**
     * zoneId is an int and reads 0 until setZoneId is called, while the String fields stay null
     * until set.
     */
    private int zoneId;
    private String zoneName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
