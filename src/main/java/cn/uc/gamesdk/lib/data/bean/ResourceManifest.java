package cn.uc.gamesdk.lib.data.bean;

import cn.uc.gamesdk.lib.model.rex.PackageInfo;

/** The installed resource set; its version is the project folder the resources were copied to. */
public class ResourceManifest {
    private final PackageInfo packageInfo;

    public ResourceManifest(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public String getVersion() {
        // The value reported as version is the resource folder, not PackageInfo's version field.
        return packageInfo.getResourceDir();
    }
}
