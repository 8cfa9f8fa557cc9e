/*
 * Drives the NorriNix and AliPay extensions through AirRuntime, as the AIR runtime would, with a
 * Robolectric GameActivity attached. The AliPay case checks that pay fails before init, then
 * checks the order text and that its RSA signature verifies.
 */
package com.NorriNix.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.alipay.ane.AliPayExtension;
import com.alipay.func.AliPayPay;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.List;

import net.qualeren.example.AirRuntime;
import net.qualeren.example.GameActivity;
import net.qualeren.sdk.Invoker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AirExtensionsTest {

	private final Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

	@Test
	public void norriNixInitStartsTheSdk() {
		AirRuntime air = new AirRuntime(new NorriNixExtension(), activity);

		// init answers nothing, and afterwards Invoker has a host.
		assertNull(air.call("init"));
		assertNotNull(Invoker.getInstance());
		air.dispose();
	}

	@Test
	public void aliPayPaysSignedOrdersAndAnswersUnpaid() throws Exception {
		AirRuntime air = new AirRuntime(new AliPayExtension(), activity);
		// Before init the order cannot be paid, and PayTask's empty log shows the failure comes
		// before PayTask is reached.
		assertEquals(AliPayPay.FAILED, air.call("pay", "T0", "coins", "100 coins", "0.01"));
		assertTrue(ShadowLog.getLogsForTag("com.alipay.sdk.app.PayTask").isEmpty());

		// A fresh RSA pair lets the test verify the signature with its public half.
		KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		air.call("init", "2088000000000001", "seller@example.com",
				Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP),
				Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP),
				"http://127.0.0.1/notify");

		// In this test setup, resultStatus extracts 6001 from PayTask's answer for each order.
		assertEquals("6001", air.call("pay", "T1", "coins", "100 coins", "0.01"));
		assertEquals("6001", air.call("pay", "T2", "gems", "5 gems", "6.00"));

		List<ShadowLog.LogItem> orders = ShadowLog.getLogsForTag("com.alipay.sdk.app.PayTask");
		assertEquals(2, orders.size());
		// PayTask logs each payInfo after a "pay: " prefix; entry 1 is T2's order.
		String order = orders.get(1).msg.substring("pay: ".length());
		assertTrue(order.startsWith("partner=\"2088000000000001\"&seller_id=\"seller@example.com\"&out_trade_no=\"T2\""));
		assertTrue(order.contains("&total_fee=\"6.00\"&notify_url=\"http://127.0.0.1/notify\""));
		assertTrue(order.endsWith("&sign_type=\"RSA\""));

		// The signed text is everything before &sign="; the 7 skips those seven characters. The
		// value is URL-decoded, then Base64-decoded and checked with SHA1WithRSA, the same steps
		// AliPayPay.sign takes in reverse.
		int at = order.indexOf("&sign=\"");
		String sign = URLDecoder.decode(order.substring(at + 7, order.indexOf('"', at + 7)), "UTF-8");
		Signature verifier = Signature.getInstance("SHA1WithRSA");
		verifier.initVerify(pair.getPublic());
		verifier.update(order.substring(0, at).getBytes("UTF-8"));
		assertTrue(verifier.verify(Base64.decode(sign, Base64.DEFAULT)));
		air.dispose();
	}
}
