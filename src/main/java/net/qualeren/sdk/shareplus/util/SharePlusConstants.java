/*
 * Holds the string keys for the SDK settings. Each setting has a long, prefixed key as written in
 * the application's manifest meta-data and a short key used inside the Bundle that
 * SharePlusMetaData hands on. The class also holds the SDK version number.
 */
package net.qualeren.sdk.shareplus.util;

public class SharePlusConstants {

	/**
	 * Short and long keys come in pairs: SharePlusMetaData reads the long key and stores the value
	 * under the short one.
	 */
	public static final String KEY_GAME_ID_SHORT = "gameid";
	public static final String KEY_GAME_ID_LONG = "aipai.gameid";
	public static final String KEY_HIDEBAR_SHORT = "hidebar";
	public static final String KEY_HIDEBAR_LONG = "aipai.hidebar";
	public static final String KEY_UPDATE_SILENT_SHORT = "update-silent";
	public static final String KEY_UPDATE_SILENT_LONG = "aipai.update-silent";
	public static final String KEY_UPDATE_ENABLED_SHORT = "update-enable";
	public static final String KEY_UPDATE_ENABLED_LONG = "aipai.update-enable";
	public static final String KEY_DEBUG_ENABLED_SHORT = "debug-enable";
	public static final String KEY_DEBUG_ENABLED_LONG = "aipai.debug-enable";
	public static final String KEY_GAME_ACTIVITY_SHORT = "game-activity";
	public static final String KEY_GAME_ACTIVITY_LONG = "aipai.game-activity";
	public static final String KEY_CHANNEL_LONG = "aipai.apk-channel";
	public static final String KEY_CHANNEL_SHORT = "apk-channel";
	/**
	 * Consulted by readMetadata only when the long channel key yields 0.
	 */
	public static final String KEY_CHANNEL_OLD = "AIPAISDK_CHANNEL";
	public static final String KEY_SNS_LONG = "aipai.sns";
	public static final String KEY_SNS_SHORT = "SNS";
	public static final String KEY_LEADING_DISABLE_LONG = "aipai.leading-disable";
	public static final String KEY_LEADING_DISABLE_SHORT = "leading-disable";
	public static final String KEY_RES_REPLACEABLE_LONG = "aipai.res-replaceable";
	public static final String KEY_RES_REPLACEABLE_SHORT = "res-replaceable";
	/**
	 * Address of the game check server, read by GameCheck from the manifest meta-data.
	 */
	public static final String KEY_CHECK_URL_LONG = "aipai.check-url";
	/**
	 * Bundle key under which putSdkVersion stores SDK_VERSION; it has no long form.
	 */
	public static final String KEY_SDK_VERSION = "sdkversion";



	// version of shareplus sdk, as an integer value
	public static final int SDK_VERSION = 4;


}
