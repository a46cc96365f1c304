/*
 * Checks the two ways ExitSdk answers -702 at once with no dialog shown. The first is before any
 * init. The second is after init when the server disables the exit dialog, which also leaves the
 * SDK uninitialised.
 */
package cn.uc.gamesdk.core.api;

import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.global.GlobalVars;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class ExitRulesTest extends JobBase {

	@Test
	public void exitAnswersAtOnceBeforeInitAndWhenTheDialogIsDisabled() {
		Answers early = invoke(Commands.ExitSdk, null, game);
		assertEquals(-702, early.got.get(0)[0]);

		server.disableExitDialog = true;
		init();
		Answers exit = invoke(Commands.ExitSdk, null, game);
		assertEquals(-702, exit.got.get(0)[0]);
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(GlobalVars.initSucceeded);
	}
}
