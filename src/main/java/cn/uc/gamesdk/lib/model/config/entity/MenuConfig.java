/*
 * Wraps the float menu's item list; setMenuItems keeps a reference to the given list itself,
 * including null.
 */
package cn.uc.gamesdk.lib.model.config.entity;

import java.util.List;

/** The float menu's items. */
public class MenuConfig {
    private List<MenuItem> menuItems;

    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }
}
