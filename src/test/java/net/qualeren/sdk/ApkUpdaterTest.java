/*
 * Tests ApkUpdater's install check against the files it keeps under the files dir, and its reading
 * of an apk's dex time. getInternalName(".json") is "sharep/sharep.json", so config resolves to
 * filesDir/sharep/sharep.json. The update JSON and apk resolve the same way, to sharep.update.json
 * and sharep.apk.
 */
package net.qualeren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdaterTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final String config = PluginFileUtils.getPath(app, FileNameHelper.getInternalName(".json"));
	private final String updateJson = PluginFileUtils.getPath(app, FileNameHelper.getInternalName(".update.json"));
	private final String internalApk = PluginFileUtils.getPath(app, FileNameHelper.getInternalName(".apk"));

	@Test
	public void updateJsonWithHigherVersionRewritesConfig() throws Exception {
		ApkUpdater updater = new ApkUpdater(app, getClass().getClassLoader());
		// Right after construction the plugin counts as copied and needs no install.
		assertTrue(updater.isCopied());
		assertFalse(updater.needsInstall());

		// An update JSON with versionCode 6 makes needsInstall true and is written into the
		// config. So a second call finds nothing new and answers false.
		PluginFileUtils.writeText("{\"versionCode\": 6, \"versionName\": \"1.0.6\", \"md5\": \"abc\"}", updateJson);
		assertTrue(updater.needsInstall());
		JSONObject rewritten = PluginFileUtils.readJson(config);
		assertEquals(6, rewritten.getInt("versionCode"));
		assertEquals("1.0.6", rewritten.getString("versionName"));
		assertEquals("abc", rewritten.getString("md5"));

		assertFalse(updater.needsInstall());
	}

	@Test
	public void newerBundledConfigDeletesInternalFiles() throws Exception {
		ApkUpdater updater = new ApkUpdater(app, getClass().getClassLoader());
		assertTrue(new File(internalApk).exists());

		// A config at versionCode 1 makes needsInstall true. The same call deletes both the config
		// and the internal apk.
		PluginFileUtils.writeText("{\"versionCode\": 1, \"versionName\": \"1.0.1\"}", config);
		assertTrue(updater.needsInstall());
		assertFalse(new File(config).exists());
		assertFalse(new File(internalApk).exists());
	}

	@Test
	public void dexTimeIsThatOfClassesDex() throws Exception {
		ApkUpdater updater = new ApkUpdater(app, getClass().getClassLoader());
		File apk = new File(app.getCacheDir(), "dex.apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		zip.closeEntry();
		ZipEntry dex = new ZipEntry("classes.dex");
		// Only classes.dex gets this time, and getDexTime returns it. The value is a whole even
		// number of seconds, so it survives the zip format's two-second time resolution. An apk
		// that does not exist gives 0.
		dex.setTime(1400000000000L);
		zip.putNextEntry(dex);
		zip.closeEntry();
		zip.close();

		assertEquals(1400000000000L, updater.getDexTime(apk.getPath()));
		assertEquals(0, updater.getDexTime(new File(app.getCacheDir(), "none.apk").getPath()));
	}
}
