/*
 * Creates the float button on the game's content view, then moves it with ShowFloatButton and
 * reads its layout margins. It hides and shows it, taps it, and destroys it. A second create must
 * not add a second view. The tap answers CreateFloatButton 0 and opens the user centre as coming
 * from the float menu.
 */
package cn.uc.gamesdk.core.api;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.global.GlobalVars;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatButtonJobTest extends JobBase {

	/**
	 * Sends x, y and visibility as a bundle, then idles the main looper so the show request runs
	 * before the margins are read.
	 */
	private FrameLayout.LayoutParams show(double x, double y, boolean visible) {
		Bundle b = new Bundle();
		b.putDouble("x", x);
		b.putDouble("y", y);
		b.putBoolean("visible", visible);
		call(Commands.ShowFloatButton, b);
		shadowOf(Looper.getMainLooper()).idle();
		return (FrameLayout.LayoutParams) button().getLayoutParams();
	}

	/**
	 * The button is taken as child 0 of the content frame, which holds nothing else in this test.
	 */
	private View button() {
		return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void floatButtonIsCreatedMovedTappedAndDestroyed() {
		init();
		login("float01");
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		call(Commands.CreateFloatButton, null);
		View button = button();
		// A second create while the button exists must leave a single child.
		call(Commands.CreateFloatButton, null);
		assertEquals(1, content.getChildCount());

		FrameLayout.LayoutParams at = show(0, 0, true);
		assertEquals(0, at.leftMargin);
		assertEquals(0, at.topMargin);
		at = show(100, 50, true);
		assertEquals(View.VISIBLE, button.getVisibility());
		// x 100 puts the button at the right edge (content width minus button width) and y 50 at
		// the vertical middle within one pixel, so both act as percentages of the free space.
		assertEquals(content.getWidth() - button.getMeasuredWidth(), at.leftMargin);
		assertEquals((content.getHeight() - button.getMeasuredHeight()) / 2, at.topMargin, 1);
		assertTrue(at.leftMargin > 0);
		// Showing with visible false hides the button as GONE; the next call shows it again before
		// the tap.
		show(100, 50, false);
		assertEquals(View.GONE, button.getVisibility());
		show(100, 50, true);

		button.performClick();
		await("CreateFloatButton 0");
		assertTrue(GlobalVars.isFromFloatMenu);
		assertTrue(awaitPage("file://").endsWith("/user_center/index.html"));

		// Destroying removes the view from the content frame.
		call(Commands.DestroyFloatButton, null);
		assertEquals(0, content.getChildCount());
	}
}
