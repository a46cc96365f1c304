/*
 * Extends BridgeChromeClient with an application-cache quota handler that grants double the space
 * requested each time the limit is reached.
 */
package cn.uc.gamesdk.bridge;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebStorage;

import cn.uc.gamesdk.lib.log.Logger;

public class BridgeChromeClient7 extends BridgeChromeClient{


	public BridgeChromeClient7(WebBridge bridge) {
		super(bridge);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
		Logger.debug("BridgeChromeClient7", "onReachedMaxAppCacheSize", "spaceNeeded = " + spaceNeeded + "; totalUsedQuota = " + totalUsedQuota);
		// Example: spaceNeeded of 4 MB sets the quota to 8 MB, whatever totalUsedQuota is.
		quotaUpdater.updateQuota(spaceNeeded * 2);
	}
}
