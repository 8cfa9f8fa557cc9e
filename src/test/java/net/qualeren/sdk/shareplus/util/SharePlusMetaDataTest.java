/*
 * Checks how SharePlusMetaData reads the manifest's aipai.* meta-data into short keys, fills
 * defaults and validates the result. It also checks that normalizeKeys maps long keys onto short
 * ones and putSdkVersion adds the sdk version.
 */
package net.qualeren.sdk.shareplus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharePlusMetaDataTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void readMetadataFillsDefaultsAndOldChannel() {
		Bundle metadata = SharePlusMetaData.readMetadata(app);
		assertEquals(1024, metadata.getInt("gameid"));
		assertEquals("net.qualeren.example.GameActivity", metadata.getString("game-activity"));
		assertEquals(7, metadata.getInt("apk-channel"));
		assertTrue(metadata.getBoolean("hidebar"));
		assertTrue(metadata.getBoolean("update-enable"));
		assertFalse(metadata.getBoolean("debug-enable"));
		assertTrue(SharePlusMetaData.isValid(metadata));

		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.remove("aipai.apk-channel");
		// Removing aipai.apk-channel shows the fallback: the channel read becomes 3 instead of 7.
		assertEquals(3, SharePlusMetaData.readMetadata(app).getInt("apk-channel"));
	}

	@Test
	public void isValidNeedsGameIdAndActivity() {
		// isValid needs both gameid and game-activity; either one alone fails.
		Bundle metadata = new Bundle();
		metadata.putString("game-activity", "net.qualeren.example.GameActivity");
		assertFalse(SharePlusMetaData.isValid(metadata));

		metadata.putInt("gameid", 1024);
		assertTrue(SharePlusMetaData.isValid(metadata));

		metadata.remove("game-activity");
		assertFalse(SharePlusMetaData.isValid(metadata));
	}

	@Test
	public void normalizeKeysLetsLongKeysWin() {
		// gameid and aipai.gameid are both set, so the long key's 1024 must replace the short
		// key's 1. apk-channel has no long twin and keeps 7, and aipai.game-activity becomes
		// game-activity.
		Bundle opts = new Bundle();
		opts.putInt("gameid", 1);
		opts.putInt("aipai.gameid", 1024);
		opts.putInt("apk-channel", 7);
		opts.putString("aipai.game-activity", "net.qualeren.example.GameActivity");

		SharePlusMetaData.normalizeKeys(opts);
		SharePlusMetaData.putSdkVersion(opts);

		assertEquals(1024, opts.getInt("gameid"));
		assertEquals(7, opts.getInt("apk-channel"));
		assertEquals("net.qualeren.example.GameActivity", opts.getString("game-activity"));
		// No unsupported-hardware key is added when none was given. putSdkVersion stores
		// SDK_VERSION as an int under sdkversion.
		assertFalse(opts.containsKey("unsupported-hardware"));
		assertEquals(SharePlusConstants.SDK_VERSION, opts.getInt("sdkversion"));
	}
}
