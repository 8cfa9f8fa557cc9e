/*
 * Stand-in for the Alipay client SDK, a billing service that can't be had here. It never pays:
 * every order is answered "6001" (cancelled by the user), and the order received is logged.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
	private static final String TAG = PayTask.class.getName();

	public PayTask(Activity activity) {
	}

	/**
	 * Answers "resultStatus={...};memo={...};result={...}".
	 */
	public String pay(String orderInfo) {
		Log.i(TAG, "pay: " + orderInfo);
		return "resultStatus={6001};memo={unpaid: payment stand-in};result={}";
	}
}
