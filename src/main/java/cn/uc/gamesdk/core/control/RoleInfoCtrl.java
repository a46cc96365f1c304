/*
 * Keeps the current server and role in GlobalVars. validateServerRole stores valid values, and
 * fillRoleInfo copies the stored role id and name into payment info that lacks them.
 */
package cn.uc.gamesdk.core.control;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.PaymentInfo;
import cn.uc.gamesdk.lib.text.StringUtil;

public class RoleInfoCtrl {
    public static void fillRoleInfo(PaymentInfo paymentInfo) {
        // 如果没有设置角色id，根据服务器和角色信息补充数据
        if (StringUtil.isEmpty(paymentInfo.getRoleId())) {
            paymentInfo.setRoleId(GlobalVars.roleId);
        }
        // 如果没有设置角色名，根据服务器和角色信息补充数据
        if (StringUtil.isEmpty(paymentInfo.getRoleName())) {
            paymentInfo.setRoleName(GlobalVars.roleName);
        }
    }

    /**
     * Checks all three values without stopping at the first failure, and each valid one is stored
     * even when the result is false. For example, zoneName "s1", roleId "" and roleName null set
     * the server name, append two messages and return false.
     */
    public static boolean validateServerRole(String zoneName, String roleId, String roleName, StringBuilder errorSb) {
        boolean result = true;
        if (StringUtil.isNotEmpty(zoneName)) {
            GlobalVars.gameParam.setServerName(zoneName);
        } else {
            result = false;
            // An empty string and null get different messages; the null message prints the text
            // null.
            if (zoneName != null) {
                errorSb.append("zoneName无效,CP传入的ZoneName为 空串 \n");
            } else {
                errorSb.append("zoneName无效,CP传入的ZoneName为" + zoneName + "\n");
            }
        }
        if (StringUtil.isNotEmpty(roleId)) {
            GlobalVars.roleId = roleId;
        } else {
            result = false;
            if (roleId != null) {
                errorSb.append("roleId无效,CP传入的roleId为 空串 \n");
            } else {
                errorSb.append("roleId无效,CP传入的roleId为" + roleId + "\n");
            }
        }
        if (StringUtil.isNotEmpty(roleName)) {
            GlobalVars.roleName = roleName;
        } else {
            result = false;
            if (roleName != null) {
                errorSb.append("roleName无效,CP传入的roleName为 空串 \n");
            } else {
                errorSb.append("roleName无效,CP传入的roleName为" + roleName);
            }
        }
        return result;
    }
}
