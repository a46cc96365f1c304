/*
 * After init but with no login, six user commands must answer -11 without reaching the pay or VIP
 * server methods. GetSid must return an empty sid, and only valid extend data may be sent.
 */
package cn.uc.gamesdk.core.api;

import android.os.Bundle;

import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.global.GlobalVars;

import java.util.Collections;

import org.junit.Test;

import example.HostLoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class NotLoggedInRulesTest extends JobBase {

	@Test
	public void userCallsAnswerMinusElevenAndInvalidExtendDataIsDropped() {
		init();
		Bundle pay = new Bundle();
		pay.putFloat("amount", 1f);
		for (Commands c : new Commands[] { Commands.Pay, Commands.IsUCVip, Commands.GetUCVipInfo,
				Commands.GetUCZoneFriendList, Commands.EnterUserCenter, Commands.GetSid }) {
			// The command name is the assertion message, so a failure names the call that was not
			// refused.
			assertEquals(c.toString(), -11, invoke(c, pay, game).get(0)[0]);
		}
		assertFalse(server.calls.contains("pay.page.wap.create"));
		assertFalse(server.calls.contains("user.vip.check"));
		assertEquals("", core().invoke(Commands.GetSid, null, game, null).getString("sid"));

		// The first submit has broken JSON and the second has no data; neither may reach the
		// server or set the role params, while the levelUp must be sent.
		call(Commands.SubmitExtendData, bundle("type", "loginGameRole", "data", "{roleId:"));
		call(Commands.SubmitExtendData, bundle("type", "loginGameRole"));
		call(Commands.SubmitExtendData, bundle("type", "levelUp", "data", "{\"level\":2}"));
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				return server.calls.contains("game.extend.data");
			}
		});
		// Exactly one game.extend.data call is counted once the first one has arrived.
		assertEquals(1, Collections.frequency(server.calls, "game.extend.data"));
		assertNull(GlobalVars.gameRoleParams);
	}
}
