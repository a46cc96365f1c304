/*
 * Sends extend data and a zone notice after login and reads, by position, what reached the server.
 * A loginGameRole submit is also kept in GlobalVars.gameRoleParams. NotifyZone is sent as type
 * notifyZone and leaves that stored role unchanged.
 */
package cn.uc.gamesdk.core.api;

import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.global.GlobalVars;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import example.HostLoop;

import static org.junit.Assert.assertEquals;

public class ExtendDataJobTest extends JobBase {

	/**
	 * Waits until the server holds more than n entries and returns entry n, so the n-th stored
	 * submit (0-based) is matched by position.
	 */
	private Map<?, ?> awaitData(final int n) {
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				return server.extendData().size() > n;
			}
		});
		return server.extendData().get(n);
	}

	@Test
	public void extendDataAndZoneReachTheServer() {
		init();
		login("role01");
		call(Commands.SubmitExtendData, bundle("type", "loginGameRole", "data",
				"{\"roleId\":\"r1\",\"roleLevel\":\"9\",\"roleName\":\"Hero\",\"zoneId\":3,\"zoneName\":\"S3\"}"));
		Map<?, ?> role = awaitData(0);
		assertEquals("loginGameRole", role.get("type"));
		assertEquals("Hero", ((Map<?, ?>) role.get("data")).get("roleName"));
		// The JSON number 3 arrives as a Long on the server but is kept as an int in the role
		// params.
		assertEquals(3L, ((Map<?, ?>) role.get("data")).get("zoneId"));
		assertEquals("r1", GlobalVars.gameRoleParams.getRoleId());
		assertEquals(3, GlobalVars.gameRoleParams.getZoneId());
		assertEquals("S3", GlobalVars.gameRoleParams.getZoneName());

		call(Commands.SubmitExtendData, bundle("type", "levelUp"));
		call(Commands.SubmitExtendData, bundle("type", "levelUp", "data", "{\"level\":10}"));
		// Entry 1 is the levelUp with data, so the bare levelUp before it was not stored ahead of
		// it.
		assertEquals(10L, ((Map<?, ?>) awaitData(1).get("data")).get("level"));

		call(Commands.NotifyZone, bundle("zoneName", "S4", "roleId", "r2", "roleName", "Mage"));
		Map<?, ?> zone = awaitData(2);
		assertEquals("notifyZone", zone.get("type"));
		assertEquals("S4", ((Map<?, ?>) zone.get("data")).get("zoneName"));
		assertEquals("Mage", ((Map<?, ?>) zone.get("data")).get("roleName"));
		// The role id is still r1 although NotifyZone carried r2.
		assertEquals("r1", GlobalVars.gameRoleParams.getRoleId());
	}
}
