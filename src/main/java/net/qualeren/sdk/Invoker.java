/*
 * Static entry that creates one shared PluginHost and routes calls to it.
 * initializeWithApplication reads and validates manifest metadata, and the deprecated initialize
 * overloads fill gaps in a caller Bundle; both end in _initialize. _initialize builds the host
 * only while the static instance is null, so later calls return the existing host and ignore their
 * arguments. startActivity and invoke do nothing until isAvailable reports the host ready.
 */
package net.qualeren.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import qualeren.sharep.check.GameCheck;
import org.acra.ACRA;
import qualeren.sharep.report.CrashReportConfig;

import com.aipai.norrinix.NorriNix;

import java.util.Set;

import net.qualeren.sdk.listener.DispatchListener;
import net.qualeren.sdk.shareplus.SharePlus;
import net.qualeren.sdk.shareplus.util.SharePlusMetaData;

/**
 * 入口类。游戏通过该类使用SDK api
 */
public class Invoker extends PluginHost {

	private static final String TAG = Invoker.class.getName();

	/**
	 * Holds a plain PluginHost, not an Invoker; _initialize sets it once and nothing here clears
	 * it.
	 */
	private static PluginHost instance = null;

	protected Invoker(Context packageContext, Class<?> entryClass, Bundle options) {
		super(packageContext, entryClass, options);
	}

	public static PluginHost getInstance() {
		return instance;
	}

	public static PluginHost initializeWithApplication(Application app, Class<?> gameActivityClass) {
		Log.d(TAG, "initialize width Application instance");
		return initializeWithApplication(app, gameActivityClass, null);
	}

	/**
	 * Crash reporting is initialized before the checks, so it runs even when null is returned for
	 * missing or invalid metadata.
	 */
	public static PluginHost initializeWithApplication(Application app, Class<?> gameActivityClass, NorriNix.OnInitListener onInitListener) {
		if (app == null)
			return null;

		_initACRA(app); // 初始化ACRA

		Bundle metadata = SharePlusMetaData.readMetadata(app);
		if (metadata == null) {
			Log.e(TAG, "not specify aipai-sdk meta-data, please reference aipai-sdk document");
			return null;
		}

		if (!SharePlusMetaData.isValid(metadata)) { // 验证游戏配置是否合法
			return null;
		}

		return _initialize(app, gameActivityClass, metadata, onInitListener);

	}

	/**
	 * @param c
	 *            could be context or activity
	 */
	@Deprecated
	public static PluginHost initialize(Context c, Bundle opts) {
		Log.d(TAG, "initialize width Context instance");
		return initialize(c, null, opts, null);
	}

	@Deprecated
	public static PluginHost initialize(Context c, Class<?> gameActivityClass, Bundle opts) {
		Log.d(TAG, "initialize width Context instance");
		return initialize(c, gameActivityClass, opts, null);
	}

	@Deprecated
	public static PluginHost initialize(Context c, Class<?> gameActivityClass, Bundle opts, final NorriNix.OnInitListener listener) {
		_initACRA(c); // 初始化ACRA

		// opts must be non-null and is modified in place: apk-channel defaults to the
		// AIPAISDK_CHANNEL manifest value, or to 0 when that lookup fails or there is no metadata.
		Set<String> keys = opts.keySet();
		if (!keys.contains("apk-channel")) {
			int apkChannel = 0;
			try {
				PackageManager pm = c.getPackageManager();
				ApplicationInfo app = pm.getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
				Bundle metaData = app.metaData;
				if (metaData != null) {
					apkChannel = metaData.getInt("AIPAISDK_CHANNEL");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			opts.putInt("apk-channel", apkChannel);
		}

		// When the context is an Activity and the caller set no game-activity, the Activity's
		// class name is used.
		if (!keys.contains("game-activity") && c instanceof Activity) {
			opts.putString("game-activity", c.getClass().getName());
		}

		return _initialize(c, gameActivityClass, opts, listener);
	}

	private static void _initACRA(Context context) {
		// ACRA.init runs on every call made before the host exists; a context that is neither an
		// Activity nor an Application passes a null Application.
		if (instance == null) {
			Application app = null;
			if (context instanceof Activity) {
				app = ((Activity) context).getApplication();
			} else if (context instanceof Application) {
				app = (Application) context;
			}
			ACRA.init(app, new CrashReportConfig());
		}
	}

	private static PluginHost _initialize(Context c, Class<?> gameActivityClass, Bundle opts, NorriNix.OnInitListener listener) {
		Log.d(TAG, "initialize");
		// API levels below 9 are rejected before any state is set.
		if (Build.VERSION.SDK_INT < 9) {
			Log.e(TAG, "android version: " + Build.VERSION.SDK_INT + " not supported");
			return null;
		}

		if (instance == null) {
			Application app = null;
			if (c instanceof Activity) {
				app = ((Activity) c).getApplication();
			} else if (c instanceof Application) {
				app = (Application) c;
			}

			// normalize keys
			SharePlusMetaData.normalizeKeys(opts);
			SharePlusMetaData.putSdkVersion(opts);

			Log.d(TAG, "bundle=" + opts.toString());

			// Bundle getters return false or 0 for absent keys, so debug stays off and a missing
			// gameid is checked as "0".
			boolean isDebug = opts.getBoolean("debug-enable");

			if (!isDebug) {
				String gameId = String.valueOf(opts.getInt("gameid"));
				String apkChannel = String.valueOf(opts.getInt("apk-channel"));
				new GameCheck().verify(c, gameId, apkChannel);
			}

			// The host is built from the Application, which is null if c is neither an Activity
			// nor an Application, and it is assigned before SharePlus.setup runs.
			instance = new PluginHost(app, gameActivityClass, opts);
			// setup sharep
			SharePlus.setup(app, opts, listener);
		}
		return instance;
	}

	@Deprecated
	public static void terminate() {
	}

	@Deprecated
	public static void attachActivity(Activity activity) {
	}

	@Deprecated
	public static void detachActivity() {
	}

	public static boolean isAvailable() {
		// Ready means the host exists and has both a dispatcher and a package context.
		return instance != null && instance.getDispatcher() != null && instance.getPackageContext() != null;
	}

	public static void startActivity(Intent intent, DispatchListener listener) {
		// Calls made while the host is unavailable are dropped, and this method does not call the
		// listener.
		if (isAvailable()) {
			instance.startActivityImpl(intent, listener);
		}
	}

	public static void invoke(Intent params, DispatchListener listener) {
		if (isAvailable()) {
			instance.invokeImpl(params, listener);
		}
	}

	/**
	 * Initializes through the activity's Application with no init listener.
	 */
	public static PluginHost testInitialize(Activity context, Class<?> gameActivityClass) {
		return initializeWithApplication(context.getApplication(), gameActivityClass);
	}
}
