/*
 * Checks that the resource-update module, given an update frequency by the server, starts only one
 * CheckAndDownload while a download is held open, then unzips and reloads the H5 project once the
 * login is cancelled. A CountDownLatch set as the stub's gate blocks the download until the test
 * releases it. The test polls static state in ResUpdateCtrl and H5ResourceManager through waitFor,
 * and compares the stub's recorded commands and parameters.
 */
package cn.uc.gamesdk.core.config;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import cn.uc.gamesdk.UiTestBase;
import cn.uc.gamesdk.iface.Commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

import example.GameActivity;
import example.HostLoop;
import stubs.UpdateModuleStub;

import static org.junit.Assert.assertEquals;

public class ResUpdateJobTest extends UiTestBase {
	private final UpdateModuleStub update = GameActivity.updateModule;

	private int count(Commands c) {
		// Counts over a copy of the recorded commands rather than the live list.
		return Collections.frequency(new ArrayList<Commands>(update.commands), c);
	}

	private void requestSmsCode() {
		view(EditText.class, "请输入手机号码").setText("13800000001");
		view(Button.class, "获取验证码").performClick();
		// Looking up the code field waits until the login flow has moved on to the code step.
		view(EditText.class, "请输入短信验证码");
	}

	@Test
	public void updateFreqChecksOnceAtATimeThenUnzipsAndReloads() {
		update.commands.clear();
		CountDownLatch download = new CountDownLatch(1);
		update.gate = download;
		server.updateFreq = 30;
		init();
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				return count(Commands.CheckAndDownload) == 1;
			}
		});
		// The params list is recorded in step with commands, so the index of the first
		// CheckAndDownload selects its Bundle.
		Bundle check = update.params.get(update.commands.indexOf(Commands.CheckAndDownload));
		assertEquals(0, check.getInt("action"));
		assertEquals(30, check.getInt("updateFreq"));
		call(Commands.Login, null);
		requestSmsCode();
		// Still one: while the gate holds the download, the login does not start a second check.
		assertEquals(1, count(Commands.CheckAndDownload));

		download.countDown();
		// Clearing the gate lets any later download run without blocking.
		update.gate = null;
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				return !ResUpdateCtrl.checkingDownload;
			}
		});
		// Keeps the project URL from after the download, so the reload can be compared with it.
		String project = H5ResourceManager.currentProjectUrl;
		back();
		await("Login -600");
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				// Cancelling login (-600) leads to exactly one Unzip, and the current project URL
				// stays empty until the next use reloads it.
				return count(Commands.Unzip) == 1 && H5ResourceManager.currentProjectUrl.isEmpty();
			}
		});
		call(Commands.Login, null);
		requestSmsCode();
		assertEquals(project, H5ResourceManager.currentProjectUrl);
		// The second login triggers one more check, for two in all.
		assertEquals(2, count(Commands.CheckAndDownload));
	}
}
