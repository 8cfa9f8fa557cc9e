/*
 * Turns the application's manifest meta-data into a settings Bundle keyed by the short names from
 * SharePlusConstants, checks that Bundle, and stamps it with the SDK version. readMetadata reads
 * the long keys, fills in defaults and returns a new Bundle. normalizeKeys does the same
 * long-to-short copy in place, on a Bundle that may carry either form. isValid requires a non-zero
 * game id and a game activity, and putSdkVersion adds the version number. No state is kept between
 * calls.
 */
package net.qualeren.sdk.shareplus.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Set;

public class SharePlusMetaData {
	private static final String TAG = SharePlusMetaData.class.getName();
	
	/**
	 * Returns null when the package cannot be looked up or declares no meta-data at all. Otherwise
	 * every short key is present in the result, whether or not its long key was set.
	 */
	public static Bundle readMetadata(Application app) {
		Log.d(TAG, "getMetadata");
		PackageManager pkgMgr = app.getPackageManager();
		ApplicationInfo appInfo;

		try {
			// GET_META_DATA is required; without it appInfo.metaData is left unfilled and the
			// method would return null.
			appInfo = pkgMgr.getApplicationInfo(app.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		Bundle appMetaData = appInfo.metaData;

		if (appMetaData == null) {
			return null;
		}

		Log.d(TAG, "Application metadata=" + appMetaData.toString());

		// Bundle.getInt yields 0 when the key is absent or holds a non-integer value, so a missing
		// game id becomes 0, which isValid rejects.
		int gameid = appMetaData.getInt(SharePlusConstants.KEY_GAME_ID_LONG);

		boolean hidebar = appMetaData.getBoolean(
				SharePlusConstants.KEY_HIDEBAR_LONG, false);
		// Updates default to silent and enabled; the other flags default to false.
		boolean updateSilent = appMetaData.getBoolean(
				SharePlusConstants.KEY_UPDATE_SILENT_LONG, true);
		boolean updateEnabled = appMetaData.getBoolean(
				SharePlusConstants.KEY_UPDATE_ENABLED_LONG, true);
		boolean debugEnabled = appMetaData.getBoolean(
				SharePlusConstants.KEY_DEBUG_ENABLED_LONG, false);
		boolean leadingDisabled = appMetaData.getBoolean(SharePlusConstants.KEY_LEADING_DISABLE_LONG,
				false);

		boolean resReplaceable = appMetaData.getBoolean(SharePlusConstants.KEY_RES_REPLACEABLE_LONG,
				false);
		// Null when the key is absent; the null is stored as is and fails isValid.
		String gameActivity = appMetaData
				.getString(SharePlusConstants.KEY_GAME_ACTIVITY_LONG);

		int appChannel = appMetaData.getInt(SharePlusConstants.KEY_CHANNEL_LONG);
		// 0 stands for an unset channel, so the old key is tried. With only the old key set to 7,
		// appChannel ends as 7; with neither key set, it stays 0.
		if (appChannel == 0) {
			appChannel = appMetaData.getInt(SharePlusConstants.KEY_CHANNEL_OLD);
		}

		int sns = appMetaData.getInt(SharePlusConstants.KEY_SNS_LONG);

		Log.d(TAG,
				"gameid: " + gameid + "\n" +
						"hidebar: " + hidebar + "\n" +
						"update-silent: " + updateSilent + "\n" +
						"update-enable: " + updateEnabled + "\n" +
						"debug-enable:  " + debugEnabled + "\n" +
						"game-activity: " + gameActivity + "\n" +
						"apk-channel: " + appChannel + "\n" +
						"leading-disable: " + leadingDisabled + "\n" +
						"res-replaceable: " + resReplaceable + "\n" +
						"SNS: " + sns);

		// Only short keys go into the returned Bundle; the long keys stay in the manifest Bundle.
		Bundle bundle = new Bundle();
		bundle.putInt(SharePlusConstants.KEY_GAME_ID_SHORT, gameid);
		bundle.putBoolean(SharePlusConstants.KEY_HIDEBAR_SHORT, hidebar);
		bundle.putBoolean(SharePlusConstants.KEY_UPDATE_SILENT_SHORT,
				updateSilent);
		bundle.putBoolean(SharePlusConstants.KEY_UPDATE_ENABLED_SHORT,
				updateEnabled);
		bundle.putBoolean(SharePlusConstants.KEY_DEBUG_ENABLED_SHORT,
				debugEnabled);
		bundle.putBoolean(SharePlusConstants.KEY_LEADING_DISABLE_SHORT, leadingDisabled);

		bundle.putBoolean(SharePlusConstants.KEY_RES_REPLACEABLE_SHORT, resReplaceable);
		bundle.putString(SharePlusConstants.KEY_GAME_ACTIVITY_SHORT,
				gameActivity);
		bundle.putInt(SharePlusConstants.KEY_CHANNEL_SHORT, appChannel);
		bundle.putInt(SharePlusConstants.KEY_SNS_SHORT, sns);

		return bundle;
	}

	/**
	 * Each check logs its own error, and the activity check is skipped once the game id has
	 * failed, so at most one error is logged.
	 */
	public static boolean isValid(Bundle metadata) {
		boolean ret = true;

		// game id check
		int gameid = metadata.getInt(SharePlusConstants.KEY_GAME_ID_SHORT);
		if (gameid == 0) {
			Log.e(TAG, "error gameid, please contact examplecorp official staff");
			ret = false;
		}

		// game activity check, only reported when the game id is valid
		String gameActivity = metadata
				.getString(SharePlusConstants.KEY_GAME_ACTIVITY_SHORT);
		if (ret && gameActivity == null) {
			Log.e(TAG, "error game activity, please reference examplecorp-sdk document");
			ret = false;
		}

		return ret;
	}

	/**
	 * long key values override short key values.
	 */
	public static void normalizeKeys(Bundle metadata) {
		
		// Each long key that is present overwrites its short counterpart. Short keys without a
		// long one are left as they are, and the long keys are not removed. The old channel key is
		// not consulted here.
		Set<String> generalKeySet = metadata.keySet();
		if (generalKeySet.contains(SharePlusConstants.KEY_GAME_ID_LONG)) {
			metadata.putInt(SharePlusConstants.KEY_GAME_ID_SHORT,
					metadata.getInt(SharePlusConstants.KEY_GAME_ID_LONG));
		}

		if (generalKeySet.contains(SharePlusConstants.KEY_HIDEBAR_LONG)) {
			metadata.putBoolean(SharePlusConstants.KEY_HIDEBAR_SHORT,
					metadata.getBoolean(SharePlusConstants.KEY_HIDEBAR_LONG));
		}

		if (generalKeySet.contains(SharePlusConstants.KEY_UPDATE_SILENT_LONG)) {
			metadata.putBoolean(SharePlusConstants.KEY_UPDATE_SILENT_SHORT,
					metadata.getBoolean(SharePlusConstants.KEY_UPDATE_SILENT_LONG));
		}

		if (generalKeySet.contains(SharePlusConstants.KEY_UPDATE_ENABLED_LONG)) {
			metadata.putBoolean(SharePlusConstants.KEY_UPDATE_ENABLED_SHORT,
					metadata.getBoolean(SharePlusConstants.KEY_UPDATE_ENABLED_LONG));
		}

		if (generalKeySet.contains(SharePlusConstants.KEY_LEADING_DISABLE_LONG)) {
			metadata.putBoolean(SharePlusConstants.KEY_LEADING_DISABLE_SHORT,
					metadata.getBoolean(SharePlusConstants.KEY_LEADING_DISABLE_LONG));
		}

		if (generalKeySet.contains(SharePlusConstants.KEY_RES_REPLACEABLE_LONG)) {
			metadata.putBoolean(SharePlusConstants.KEY_RES_REPLACEABLE_SHORT,
					metadata.getBoolean(SharePlusConstants.KEY_RES_REPLACEABLE_LONG));
		}

		if (generalKeySet.contains(SharePlusConstants.KEY_DEBUG_ENABLED_LONG)) {
			metadata.putBoolean(SharePlusConstants.KEY_DEBUG_ENABLED_SHORT,
					metadata.getBoolean(SharePlusConstants.KEY_DEBUG_ENABLED_LONG));
		}

		if (generalKeySet.contains(SharePlusConstants.KEY_GAME_ACTIVITY_LONG)) {
			metadata.putString(SharePlusConstants.KEY_GAME_ACTIVITY_SHORT,
					metadata.getString(SharePlusConstants.KEY_GAME_ACTIVITY_LONG));
		}

		if (generalKeySet.contains(SharePlusConstants.KEY_CHANNEL_LONG)) {
			metadata.putInt(SharePlusConstants.KEY_CHANNEL_SHORT,
					metadata.getInt(SharePlusConstants.KEY_CHANNEL_LONG));
		}

		if (generalKeySet.contains(SharePlusConstants.KEY_SNS_LONG)) {
			metadata.putInt(SharePlusConstants.KEY_SNS_SHORT,
					metadata.getInt(SharePlusConstants.KEY_SNS_LONG));
		}
	}

	/**
	 * Overwrites any sdkversion entry already in the Bundle with the value 4 from SDK_VERSION.
	 */
	public static void putSdkVersion(Bundle metadata){
		metadata.putInt(SharePlusConstants.KEY_SDK_VERSION, SharePlusConstants.SDK_VERSION);
	}

}
