package cn.uc.gamesdk.lib.context.config;

import cn.uc.gamesdk.lib.model.rex.PackageInfo;

/** The installed H5 package state; ConfigStore persists it. */
public class PackageConfig {
    /**
     * Null until a package is set.
     */
    private PackageInfo packageInfo;

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }
}
