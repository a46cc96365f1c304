/*
 * Checks init when the server's resource flag differs from the built-in one, through the commands
 * recorded by the update module stub. While an unzip is running, init answers -100 without
 * unzipping. A held download lets a failing result be set first, giving -100 after one unzip. A
 * later init with success unzips again.
 */
package cn.uc.gamesdk.core.config;

import android.os.Bundle;

import cn.uc.gamesdk.SdkTestBase;
import cn.uc.gamesdk.iface.Commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

import example.GameActivity;
import example.HostLoop;
import stubs.UpdateModuleStub;

import static org.junit.Assert.assertEquals;

/** Init finds resources that are not the server's and has the update module download and unzip them. */
public class ResUpdateInitTest extends SdkTestBase {
	private final UpdateModuleStub update = GameActivity.updateModule;

	/**
	 * Counts over a copy of the recorded commands, so the count comes from one snapshot.
	 */
	private int count(Commands c) {
		return Collections.frequency(new ArrayList<Commands>(update.commands), c);
	}

	@Test
	public void updateAtInitAnswersWhileAnotherUnzipRunsAndUnzipsAgainAfterAFailedOne() throws Exception {
		server.resFlag = "9.9"; // not the built-in resources' flag: init downloads and unzips
		Bundle params = new Bundle();
		params.putString("gameId", "1001");
		ResUpdateCtrl.unzipping = true; // another unzip is running
		call(Commands.InitSdk, params);
		// Init gives up with -100 and does not start its own unzip.
		await("InitSdk -100");
		assertEquals(0, count(Commands.Unzip));

		ResUpdateCtrl.unzipping = false;
		CountDownLatch download = new CountDownLatch(1);
		// The gate latch holds the download until countDown, so the failing result can be set
		// before it completes.
		update.gate = download;
		call(Commands.InitSdk, params);
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				// Count 2 includes the first init's download check, so it shows that the second
				// init reached the download.
				return count(Commands.CheckAndDownload) == 2;
			}
		});
		update.setResult(-1, "unzip failed");
		update.gate = null;
		download.countDown();
		// The second InitSdk -100 line comes from the failed unzip, which was attempted once.
		awaitCount("InitSdk -100", 2);
		assertEquals(1, count(Commands.Unzip));

		// The earlier failure does not block a new unzip: a third init unzips again, giving the
		// second Unzip.
		update.setResult(0, "done");
		call(Commands.InitSdk, params);
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				return count(Commands.Unzip) == 2;
			}
		});
	}
}
