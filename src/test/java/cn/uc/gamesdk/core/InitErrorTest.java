/*
 * Checks that eight commands called before any init each answer with a "<command> -10" callback
 * line, and that InitSdk answers -100 once the server is stopped.
 */
package cn.uc.gamesdk.core;

import cn.uc.gamesdk.SdkTestBase;
import cn.uc.gamesdk.iface.Commands;

import org.junit.Test;

public class InitErrorTest extends SdkTestBase {

	@Test
	public void commandsBeforeInitAreRefusedAndInitWithoutServerFails() {
		Commands[] commands = { Commands.EnterUI, Commands.CreateFloatButton, Commands.Login, Commands.LoginGuest,
				Commands.Logout, Commands.Pay, Commands.GetSid, Commands.IsUCVip };
		for (Commands command : commands) {
			call(command, null);
			await(command + " -10");
		}
		server.stop();
		call(Commands.InitSdk, null);
		await("InitSdk -100");
	}
}
