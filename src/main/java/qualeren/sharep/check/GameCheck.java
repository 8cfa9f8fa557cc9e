package qualeren.sharep.check;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import net.qualeren.sdk.PluginFileUtils;
import net.qualeren.sdk.shareplus.util.SharePlusConstants;

/**
 * Asks the check server whether this game may use the sdk. The server's address is the
 * "aipai.check-url" meta-data; the answer is accepted only when it is JSON with "pass": true.
 */
public class GameCheck {
	private static final String TAG = GameCheck.class.getName();

	/**
	 * Returns at once; the request runs on a thread of its own, as Android forbids network on the
	 * main thread. A refusal is logged as an error.
	 */
	public void verify(Context context, final String gameId, final String apkChannel) {
		// Read on the caller's thread. Without this meta-data no request is made.
		final String checkUrl = readCheckUrl(context);
		if (checkUrl == null) {
			Log.e(TAG, "game check refused, no check address, please contact examplecorp official staff");
			return;
		}

		final String packageName = context.getPackageName();
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (ask(checkUrl, gameId, apkChannel, packageName)) {
					Log.d(TAG, "game check passed");
				} else {
					Log.e(TAG, "game check refused, gameid: " + gameId + ", please contact examplecorp official staff");
				}
			}
		}, "GameCheck").start();
	}

	private static String readCheckUrl(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// metaData is null when the manifest declares none.
			return metaData == null ? null : metaData.getString(SharePlusConstants.KEY_CHECK_URL_LONG);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private static boolean ask(String checkUrl, String gameId, String apkChannel, String packageName) {
		HttpURLConnection connection = null;
		try {
			// Each value is URL-encoded, so spaces or '&' in it cannot split the query.
			String query = "gameid=" + URLEncoder.encode(gameId, "UTF-8")
					+ "&channel=" + URLEncoder.encode(apkChannel, "UTF-8")
					+ "&package=" + URLEncoder.encode(packageName, "UTF-8");
			// Uses '&' when the address already has a query. For example, "check?k=1" becomes
			// "check?k=1&gameid=...".
			connection = (HttpURLConnection) new URL(checkUrl + (checkUrl.contains("?") ? "&" : "?") + query).openConnection();
			// Ten seconds each for connecting and reading, so a silent server ends as a refusal
			// and the thread does not wait indefinitely.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// Any status other than 200 counts as a refusal, and the body is not read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			JSONObject answer = PluginFileUtils.parseJson(connection.getInputStream());
			// A body that is not JSON, or has no true "pass", is a refusal.
			return answer != null && answer.optBoolean("pass", false);
		} catch (IOException e) {
			Log.e(TAG, "check server not reached: " + e.getMessage());
			return false;
		} finally {
			// Runs on every path, including a refusal or an IOException.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
