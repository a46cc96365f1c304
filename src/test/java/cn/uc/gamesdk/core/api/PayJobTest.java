/*
 * Checks Pay and UPointCharge for a logged-in user against the server's orders. An unpaid order
 * answers -2 with no data once it is created. After the server marks it paid, the same order
 * answers 0 with a PayResult. A separate test checks that starting an absent Alipay plugin posts
 * -1 to the given handler.
 */
package cn.uc.gamesdk.core.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.uc.gamesdk.core.control.PayCtrl;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.pay.PayResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PayJobTest extends JobBase {

	/**
	 * Builds an order bundle; the amount goes in as a float beside the string fields, and
	 * customInfo tells the orders apart on the server.
	 */
	private static Bundle order(float amount, String customInfo) {
		Bundle b = bundle("roleId", "r7", "roleName", "Knight", "grade", "12", "customInfo", customInfo);
		b.putFloat("amount", amount);
		return b;
	}

	@Test
	public void payCreatesOrderOnServerAndReportsItOnceItIsPaid() {
		init();
		login("payer01");
		Answers unpaid = invoke(Commands.Pay, order(6.5f, "c-1"), game);
		assertEquals(-2, unpaid.get(0)[0]);
		assertNull(unpaid.get(0)[1]);
		Map<String, Object> o = server.orders().get(0);
		assertEquals(6.5, ((Number) o.get("orderAmount")).doubleValue(), 0.001);
		assertEquals("r7", o.get("roleId"));
		assertEquals("Knight", o.get("roleName"));
		// The order is stored with the session id of the current login.
		assertEquals(GlobalVars.currentSid, o.get("sid"));

		server.markPaid((String) o.get("orderId"));
		// The same bundle is paid again; two orders in total after the charge show that this call
		// created no new order and reported the paid one.
		Answers paid = invoke(Commands.Pay, order(6.5f, "c-1"), game);
		assertEquals(0, paid.get(0)[0]);
		PayResult result = (PayResult) paid.get(0)[1];
		assertEquals(o.get("orderId"), result.getOrderId());
		assertEquals(6.5f, result.getAmount(), 0.001f);

		Answers charge = invoke(Commands.UPointCharge, order(30f, "c-2"), game);
		assertEquals(-2, charge.get(0)[0]);
		assertEquals(2, server.orders().size());
		// The charge adds the second order, stored with its own customInfo.
		assertEquals("c-2", server.orders().get(1).get("customInfo"));
	}

	@Test
	public void alipayPluginMissingSendsMinusOneToItsHandler() {
		final List<Integer> what = new ArrayList<Integer>();
		PayCtrl.startAlipayPlugin(game, "order", new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				what.add(msg.what);
			}
		});
		// Idling the main looper delivers the posted message; exactly one arrives, with what -1.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, what.size());
		assertEquals(-1, (int) what.get(0));
	}
}
