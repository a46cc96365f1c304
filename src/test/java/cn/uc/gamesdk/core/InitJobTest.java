/*
 * Runs InitSdk twice with game id 1001 and checks the whole init. The launcher screen shows, one
 * InitSdk 0 answer arrives, a channel check reaches the server and a resource project is recorded.
 * The launcher is gone afterwards.
 */
package cn.uc.gamesdk.core;

import android.os.Bundle;

import cn.uc.gamesdk.SdkTestBase;
import cn.uc.gamesdk.core.view.launcher.LauncherController;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.context.SdkContext;

import org.junit.Test;

import example.GameActivity;
import example.HostLoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class InitJobTest extends SdkTestBase {

	@Test
	public void initShowsLauncherChecksChannelCopiesResourcesAndAnswersOnce() {
		Bundle params = new Bundle();
		params.putString("gameId", "1001");
		call(Commands.InitSdk, params);
		// The repeated call must not add an answer, because the count below expects exactly one
		// InitSdk line.
		call(Commands.InitSdk, params);
		HostLoop.runUntil(new HostLoop.Condition() {
			public boolean met() {
				return LauncherController.getInstance().isShowing();
			}
		}, 5000);
		assertTrue(LauncherController.getInstance().isShowing());
		await("InitSdk 0");
		// The condition never holds, so the host loop runs the full 1500 ms and any late duplicate
		// answer or launcher close has time to land.
		HostLoop.runUntil(new HostLoop.Condition() {
			public boolean met() {
				return false;
			}
		}, 1500);
		int answers = 0;
		for (String line : GameActivity.callbacks) {
			answers += line.startsWith("InitSdk") ? 1 : 0;
		}
		assertEquals(1, answers);
		assertTrue(server.calls.contains("system.channel.check"));
		assertNotNull(SdkContext.getProjectDao().findProject(false));
		assertFalse(LauncherController.getInstance().isShowing());
	}
}
