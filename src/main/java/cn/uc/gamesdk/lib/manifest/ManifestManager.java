package cn.uc.gamesdk.lib.manifest;

import cn.uc.gamesdk.lib.context.SdkContext;
import cn.uc.gamesdk.lib.data.bean.ResourceManifest;
import cn.uc.gamesdk.lib.model.rex.PackageInfo;

/** Gives the manifest of the installed resources. */
public class ManifestManager {
    /**
     * Created eagerly when the class loads; every caller shares this one instance.
     */
    private static final ManifestManager instance = new ManifestManager();

    public static ManifestManager getInstance() {
        return instance;
    }

    /** Null when nothing is installed for inst. */
    public ResourceManifest getManifest(boolean inst) {
        // Builds a new ResourceManifest on every call, so nothing is cached here.
        PackageInfo pkg = SdkContext.getInstance().getPackageInfo(inst);
        return pkg != null ? new ResourceManifest(pkg) : null;
    }
}
