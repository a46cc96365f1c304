/*
 * Logs in with an SMS code read back from the server. After Logout, it checks that the next Login
 * adds no shell activity and signs in the same phone account.
 */
package cn.uc.gamesdk.core.login;

import cn.uc.gamesdk.iface.Commands;

import org.junit.Test;

import example.HostLoop;

import static org.junit.Assert.assertEquals;

public class SmsLoginJobTest extends LoginTestBase {

	@Test
	public void smsScreenSendsCodeAndLogsInWithIt() {
		init();
		call(Commands.Login, null);
		type("请输入手机号码", "13800000001");
		tap("获取验证码");
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				// A code exists only once the server has handled the send request.
				return server.lastSmsCode("13800000001") != null;
			}
		});
		type("请输入短信验证码", server.lastSmsCode("13800000001"));
		tap("登录");
		await("Login 0");
		assertEquals("13800000001", server.accountOfSession(call(Commands.GetSid, null).getString("sid")));
		int shells = HostLoop.shells.size();

		call(Commands.Logout, null);
		await("Logout 0");
		call(Commands.Login, null);
		awaitCount("Login 0", 2);
		// Same shell count: the second login opened no screen.
		assertEquals(shells, HostLoop.shells.size());
		assertEquals("13800000001", server.accountOfSession(call(Commands.GetSid, null).getString("sid")));
	}
}
