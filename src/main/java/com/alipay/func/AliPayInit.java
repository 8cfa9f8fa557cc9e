package com.alipay.func;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.alipay.config.Keys;

/**
 * Arguments: partner, seller, private key (PKCS#8, Base64), public key (Base64), notify url.
 * Assigns them to Keys; returns null.
 */
public class AliPayInit implements FREFunction {
	private static final String TAG = AliPayInit.class.getName();

	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		// One try covers all five arguments. A missing or unreadable one stops here, leaving
		// earlier Keys assigned and later ones unchanged.
		try {
			Keys.DEFAULT_PARTNER = args[0].getAsString();
			Keys.DEFAULT_SELLER = args[1].getAsString();
			Keys.PRIVATE = args[2].getAsString();
			Keys.PUBLIC = args[3].getAsString();
			Keys.notify_url = args[4].getAsString();
		} catch (Exception e) {
			Log.e(TAG, "init failed", e);
		}
		return null;
	}
}
