/*
 * Logs in two accounts in turn and checks that GetSid, IsUCVip, GetUCVipInfo and
 * GetUCZoneFriendList answer for the last one. VIP state and friends are set on the server between
 * the queries.
 */
package cn.uc.gamesdk.core.api;

import android.os.Bundle;

import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.global.GlobalVars;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class UserInfoJobTest extends JobBase {

	/**
	 * Invokes a query, requires code 0 with the command and data in the failure message, and
	 * parses the data string as JSON.
	 */
	private JSONObject answer(Commands command) throws Exception {
		Object[] a = invoke(command, null, game).get(0);
		assertEquals(command + " " + a[1], 0, a[0]);
		return new JSONObject((String) a[1]);
	}

	@Test
	public void userQueriesAreAnsweredFromTheServerForTheLoggedInUser() throws Exception {
		init();
		login("player02");
		// The second login replaces the first, so every answer below must be for vip01.
		login("vip01");
		Bundle sid = core().invoke(Commands.GetSid, new Bundle(), game, null);
		assertFalse(sid.getString("sid").isEmpty());
		assertEquals(GlobalVars.currentSid, sid.getString("sid"));
		assertEquals(0, answer(Commands.IsUCVip).getInt("isVip"));
		server.setVip("vip01", true);
		assertEquals(1, answer(Commands.IsUCVip).getInt("isVip"));
		JSONObject info = answer(Commands.GetUCVipInfo);
		assertEquals("vip01", info.getString("account"));
		assertEquals(GlobalVars.ucid, info.getLong("ucid"));
		server.addFriend("vip01", "friend01");
		server.addFriend("vip01", "friend02");
		server.addFriend("player02", "friend03");
		// friend03 belongs to player02 and must not appear, and the two friends keep the order
		// they were added in.
		assertEquals("[\"friend01\",\"friend02\"]", answer(Commands.GetUCZoneFriendList).getJSONArray("friends").toString());
	}
}
