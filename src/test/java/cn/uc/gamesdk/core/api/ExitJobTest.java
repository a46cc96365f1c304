package cn.uc.gamesdk.core.api;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.uc.gamesdk.core.view.widget.exdialog.ExDialogLayout;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.global.GlobalVars;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExitJobTest extends JobBase {

	private Dialog exitDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		ExDialogLayout layout = find(d.getWindow().getDecorView(), ExDialogLayout.class,
				new ArrayList<ExDialogLayout>()).get(0);
		int contents = 0;
		for (ImageView v : find(layout, ImageView.class, new ArrayList<ImageView>())) {
			contents += Integer.valueOf(1).equals(v.getTag()) ? 1 : 0;
		}
		assertEquals(1, contents);
		return d;
	}

	@Test
	public void exitDialogLetsThePlayerContinueOrExit() {
		init();
		login("exit01");
		call(Commands.CreateFloatButton, null);
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());

		Answers stay = invoke(Commands.ExitSdk, null, game);
		Dialog d = exitDialog();
		clickable(d.getWindow().getDecorView(), "继续游戏").performClick();
		assertEquals(-703, stay.get(0)[0]);
		assertFalse(d.isShowing());
		assertTrue(GlobalVars.initSucceeded);

		Answers exit = invoke(Commands.ExitSdk, null, game);
		d = exitDialog();
		clickable(d.getWindow().getDecorView(), "退出游戏").performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
		assertTrue(exit.got.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(-702, exit.get(0)[0]);
		assertFalse(GlobalVars.initSucceeded);
		assertEquals("", GlobalVars.ucAccount);
		assertEquals(0, content.getChildCount());
	}
}
