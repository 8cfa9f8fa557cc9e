package com.alipay.func;

import android.util.Base64;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.alipay.config.Keys;
import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Arguments: trade number, subject, body, total fee. Pays the order signed with Keys.PRIVATE and
 * returns the client's resultStatus as a string, or FAILED when the order cannot be signed.
 */
public class AliPayPay implements FREFunction {
	private static final String TAG = AliPayPay.class.getName();

	public static final String FAILED = "4000";

	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		try {
			// The signature covers exactly this string, so adding or reordering a field changes
			// what is signed.
			String order = "partner=\"" + Keys.DEFAULT_PARTNER + "\""
					+ "&seller_id=\"" + Keys.DEFAULT_SELLER + "\""
					+ "&out_trade_no=\"" + args[0].getAsString() + "\""
					+ "&subject=\"" + args[1].getAsString() + "\""
					+ "&body=\"" + args[2].getAsString() + "\""
					+ "&total_fee=\"" + args[3].getAsString() + "\""
					+ "&notify_url=\"" + Keys.notify_url + "\"";
			// The Base64 signature can hold '+', '/' and '=', so it is URL-encoded before it goes
			// inside the quotes.
			String sign = URLEncoder.encode(sign(order, Keys.PRIVATE), "UTF-8");
			String payInfo = order + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";

			String result = new PayTask(freContext.getActivity()).pay(payInfo);
			return FREObject.newObject(resultStatus(result));
		} catch (Exception e) {
			Log.e(TAG, "pay failed", e);
			// Any exception answers FAILED instead of reaching ActionScript. That includes missing
			// arguments and keys that cannot be decoded.
			return FREObject.newObject(FAILED);
		}
	}

	/**
	 * SHA1 with RSA over the UTF-8 bytes, Base64 without line breaks.
	 */
	private static String sign(String content, String privateKey) throws Exception {
		PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
		Signature signature = Signature.getInstance("SHA1WithRSA");
		signature.initSign(key);
		signature.update(content.getBytes("UTF-8"));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	/**
	 * The value of "resultStatus={...}" in the client's answer.
	 */
	private static String resultStatus(String result) {
		// The answer is ';'-separated. For example, resultStatus={6001};memo={};result={} gives
		// "6001".
		for (String part : result.split(";")) {
			if (part.startsWith("resultStatus=")) {
				return part.substring("resultStatus=".length()).replace("{", "").replace("}", "");
			}
		}
		// An answer with no resultStatus part gives FAILED, the same as a signing failure.
		return FAILED;
	}
}
