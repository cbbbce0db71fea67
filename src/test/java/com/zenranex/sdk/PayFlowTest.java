/*
 * Drives the pay screens under Robolectric against the stub server. A product with too few coins
 * first offers a recharge, and an unpaid recharge ends in "10 fail" for the host. After
 * setPaid(true), the recharge returns to a pay screen whose button buys and reports "9 success".
 * Closing the pay screen and paying with a stale token also report failure. The stub server keeps
 * accounts in static maps for the whole JVM, so each test seeds its own account name.
 */
package com.zenranex.sdk;

import static com.zenranex.sdk.Harness.id;
import static com.zenranex.sdk.Harness.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.Button;

import com.zenranex.sdk.activity.LJPayActivity;
import com.zenranex.sdk.activity.LJRechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Host order, product and coins, recharge (unpaid, then paid) and the purchase. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

	/**
	 * A freshly seeded stub account starts with 0 coins, fewer than this price of 6; the first pay
	 * screen in the test relies on that shortfall.
	 */
	private static Map<String, String> product() {
		Map<String, String> p = new HashMap<String, String>();
		p.put("Product_Id", "gem");
		p.put("Product_Count", "1");
		p.put("Product_Price", "6");
		p.put("EXT", "level=3");
		return p;
	}

	private static Button payButton(Activity a) {
		return a.findViewById(id(a, "lj_start_pay"));
	}

	@Test
	public void tooFewCoinsRechargeThenTheProductIsBought() {
		StubServer.addAccount("payer11", "secret11", "13700000011");
		Harness h = new Harness();
		h.saveLogin("payer11", "13700000011", "");
		h.sdk.pay(product());
		Button pay = payButton(next(LJPayActivity.class));
		// While coins are short, the button reads "recharge now".
		assertEquals("立即充值", pay.getText().toString());
		pay.performClick();
		payButton(next(LJRechargeActivity.class)).performClick();
		// With billing left unpaid, the stub server answers the recharge (method 23) with code 8,
		// and the host is expected to receive "10 fail".
		assertEquals("10 fail", h.awaitCallback());

		// The paid switch is static, so the finally block resets it and later tests in the same
		// JVM see unpaid billing again.
		StubServer.setPaid(true);
		try {
			h.sdk.pay(product());
			payButton(next(LJPayActivity.class)).performClick();
			payButton(next(LJRechargeActivity.class)).performClick();
			// A paid recharge hands back to a fresh pay screen, now labelled "confirm purchase".
			pay = payButton(next(LJPayActivity.class));
			assertEquals("确认购买", pay.getText().toString());
			pay.performClick();
			assertEquals("9 success", h.awaitCallback());
		} finally {
			StubServer.setPaid(false);
		}
	}

	@Test
	public void closingThePayScreenReportsAFailedPay() {
		StubServer.addAccount("payer12", "secret12", "13700000012");
		Harness h = new Harness();
		h.saveLogin("payer12", "13700000012", "");
		h.sdk.pay(product());
		LJPayActivity a = next(LJPayActivity.class);
		// A touch at (30, 30) must leave the screen open, while the touch at (-30, -30) below must
		// close it with a failure.
		a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 30, 0));
		assertFalse(a.isFinishing());
		a.findViewById(id(a, "lj_pay_close")).performClick();
		assertEquals("10 fail", h.awaitCallback());
		assertTrue(a.isFinishing());

		h.sdk.pay(product());
		a = next(LJPayActivity.class);
		a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -30, -30, 0));
		assertEquals("10 fail", h.awaitCallback());
		assertTrue(a.isFinishing());
	}

	@Test
	public void payWithoutALiveLoginFails() {
		Harness h = new Harness();
		// Only a token that the stub server never issued is stored, so its token lookup finds no
		// account.
		h.prefs().edit().putString("lj_token", "stale").commit();
		h.sdk.pay(product());
		assertEquals("10 fail", h.awaitCallback());
	}
}
