/*
 * Keeps a plugin APK in three places: the asset bundled with the app, an internal copy and an
 * external copy under a private directory. JSON config files next to them record versionCode, md5
 * and versionName. Construction runs setup, which makes the directory, seeds the internal APK and
 * config from assets, deletes unparsable JSON, and then lets needsInstall decide whether copyApk
 * rewrites the external APK. loadPlugin then builds a PluginInfo from the external APK through a
 * PluginLoader whose parent is the given class loader.
 */
package net.qualeren.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkUpdater {
	private static final String TAG = ApkUpdater.class.getName();
	private Context context;
	/**
	 * Becomes true only after copyApk or copyFromAssets finishes a copy without an IOException,
	 * and it is never reset.
	 */
	private boolean copied = false;
	/**
	 * Parent class loader handed to the plugin loader built in loadPlugin.
	 */
	private ClassLoader classLoader;

	public ApkUpdater(Context context, ClassLoader classLoader) {
		this.context = context;
		this.classLoader = classLoader;
		setup();
	}

	/**
	 * Overridable factory for the loader that createPlugin uses.
	 */
	protected PluginLoader createLoader(Context context, String dexPath, String optimizedDirectory, ClassLoader parent) {
		return new PluginLoader(context, dexPath, optimizedDirectory, parent);
	}

	public void setup() {
		// loadPlugin uses this same directory path as the optimized-code directory.
		String dir = PluginFileUtils.getPath(context, FileNameHelper.getDirPath(), Context.MODE_PRIVATE);
		if (!PluginFileUtils.exists(dir)) {
			Log.d(TAG, "mkdirs: " + dir);
			new File(dir).mkdirs();
		}

		extractAssets();

		if (needsInstall()) {
			copyApk();
		}
	}

	private void extractAssets() {
		String internalConfig = PluginFileUtils.getPath(context, FileNameHelper.getInternalName(".json"));
		String internalUpdateJson = PluginFileUtils.getPath(context, FileNameHelper.getInternalName(".update.json"));
		String internalApk = PluginFileUtils.getPath(context, FileNameHelper.getInternalName(".apk"));

		// The parent of the internal APK is created first because FileOutputStream cannot create
		// missing directories.
		File file = new File(internalApk);
		File dir = file.getParentFile();

		if (!dir.exists()) {
			Log.d(TAG, "mkdirs: " + dir.toString());
			dir.mkdirs();
		}

		// copy internal apk file
		if (!PluginFileUtils.exists(internalApk)) {
			// 释放内置插件
			if (PluginFileUtils.assetExists(context.getAssets(), FileNameHelper.getAssetName(".apk"))) {
				try {
					// Seeds the internal APK from assets only when it is absent and the asset
					// exists; an existing internal copy is never overwritten here.
					PluginFileUtils.copy(context.getAssets().open(FileNameHelper.getAssetName(".apk")), new FileOutputStream(new File(internalApk)));
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		// copy internal json file
		if (!PluginFileUtils.exists(internalConfig)) { // 初始复制呗
			try {
				Log.d(TAG, "extract file: " + internalConfig);
				// The asset is opened before the output file is created, so a missing asset throws
				// and no empty config file is left behind.
				PluginFileUtils.copy(context.getAssets().open(FileNameHelper.getAssetName(".json")), new FileOutputStream(new File(internalConfig)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// A config or update file that cannot be parsed is deleted, and needsInstall later treats
		// a missing config as needing install.
		JSONObject json = PluginFileUtils.readJson(internalConfig);
		if (json == null) {
			Log.d(TAG, "delete invalide file: " + internalConfig);
			PluginFileUtils.deleteFile(context, internalConfig);
		}

		json = PluginFileUtils.readJson(internalUpdateJson);
		if (json == null) {
			Log.d(TAG, "delete invalide file: " + internalUpdateJson);
			PluginFileUtils.deleteFile(context, internalUpdateJson);
		}

		// delete invalid file
		if (!PluginFileUtils.assetExists(context.getAssets(), FileNameHelper.getAssetName(".apk")) && file.exists()
				&& !PluginFileUtils.hasFile(context, internalApk)) {
			// Removes the internal APK when no asset APK is bundled and PluginFileUtils.hasFile
			// rejects the file.
			file.delete();
		}
	}

	public void release() {
	}

	/**
	 * Returns the stored time of the first classes.dex entry in the archive. Returns 0 when the
	 * file is missing, has no such entry or cannot be read; ZipEntry.getTime gives -1 when the
	 * entry carries no time.
	 */
	public long getDexTime(String output) {
		long dexTime = 0;
		if (!PluginFileUtils.exists(output)) {
			return dexTime;
		}

		ZipEntry ze;
		ZipInputStream zi = null;
		try {
			zi = new ZipInputStream(new FileInputStream(new File(output)));
			ze = zi.getNextEntry();
			while (ze != null) {
				if (ze.getName().equals("classes.dex")) {
					dexTime = ze.getTime();
					break;
				}
				zi.closeEntry();
				ze = zi.getNextEntry();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (zi != null)
					zi.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return dexTime;
	}

	/**
	 * 判断是否需要安装插件: 外部插件不存在, 或 assets 中 config json 版本号大于内部 config json 版本号
	 * <p>
	 * update json文件存在,比较与config json文件的版本,config json版本低则产生coverage 安装,更新config json版本号,MD5
	 */
	public boolean needsInstall() {
		// A missing external APK requires install.
		String output = PluginFileUtils.getPath(context, FileNameHelper.getExternalName(".apk"), Context.MODE_PRIVATE);
		if (!PluginFileUtils.exists(output)) {
			Log.d(TAG, output + " not exists");
			return true;
		}

		try {
			// Stage one compares versionCode in the bundled asset JSON with the internal config; a
			// read failure or a missing key falls through to stage two.
			JSONObject otherJson = PluginFileUtils.parseJson(context.getAssets().open(FileNameHelper.getAssetName(".json")));
			String internalConfig = PluginFileUtils.getPath(context, FileNameHelper.getInternalName(".json"));
			JSONObject json = PluginFileUtils.readJson(internalConfig);
			if (json == null) {
				return true;
			}
			if (otherJson != null) {
				int assetVersion = otherJson.getInt("versionCode");
				int internalVersion = json.getInt("versionCode");
				// Example: asset versionCode 5 and internal 3 delete the internal config and APK
				// and return true, so copyApk then finds no internal APK and copies from assets.
				if (assetVersion > internalVersion) {
					Log.d(TAG, "coverage install from version:" + assetVersion + " to version:" + internalVersion);
					File file = new File(internalConfig);
					file.delete();
					file = new File(PluginFileUtils.getPath(context, FileNameHelper.getInternalName(".apk")));
					file.delete();
					return true;
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			// 读取失败时继续检查 update json
		}

		JSONObject json;
		String internalConfig;
		String updateJson;
		try {
			internalConfig = PluginFileUtils.getPath(context, FileNameHelper.getInternalName(".json"));
			updateJson = PluginFileUtils.getPath(context, FileNameHelper.getInternalName(".update.json"));
			json = PluginFileUtils.readJson(internalConfig);
			JSONObject otherJson = PluginFileUtils.readJson(updateJson);

			if (json == null) { // 没有config.json文件，重新安装
				return true;
			} else if (otherJson == null) { // 没有update.json文件，不安装
				return false;
			}

			int configVersion = json.getInt("versionCode");
			int updateVersion = otherJson.getInt("versionCode");
			Log.d(TAG, "configVersion: " + configVersion + ", updateVersion:" + updateVersion);
			// Example: config 3 and update 4 give the config versionCode 4 plus the update's md5
			// and versionName; the config is written back and true is returned. The next call sees
			// 4 against 4 and returns false.
			if (configVersion < updateVersion) {
				json.put("versionCode", updateVersion);
				json.put("md5", otherJson.getString("md5"));
				json.put("versionName", otherJson.getString("versionName"));

				PluginFileUtils.writeText(json.toString(), internalConfig);
				return true;
			}
		} catch (JSONException e) {
			// A missing versionCode, md5 or versionName ends here before writeText runs, so
			// nothing is written and false is returned.
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Stages the asset APK as the internal path plus ".in" and copies it over the internal APK
	 * when isNewerVersion prefers it. It then reports whether the internal APK is newer than the
	 * external one. The staged file is deleted only after it has been copied over.
	 */
	public boolean copyAndCompare() {
		PackageManager pm = context.getPackageManager();
		String internalApk = PluginFileUtils.getPath(context, FileNameHelper.getInternalName(".apk"));
		Log.d(TAG, "internalApk:" + internalApk);
		String assetApk = FileNameHelper.getAssetName(".apk");

		InputStream assetIn;
		FileOutputStream cacheOut;
		try {
			Log.d(TAG, "mkdirs: " + internalApk);
			File file = new File(internalApk);
			File parentFile = file.getParentFile();
			parentFile.mkdirs();

			String cacheFile = internalApk + ".in";
			Log.d(TAG, "start copy assert " + assetApk + " to " + cacheFile);
			assetIn = context.getAssets().open(assetApk);
			cacheOut = new FileOutputStream(new File(cacheFile));
			PluginFileUtils.copy(assetIn, cacheOut);
			Log.d(TAG, "end   copy assert " + assetApk + " to " + cacheFile);

			if (isNewerVersion(pm, PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS, cacheFile, internalApk)) { // 内置版本较新
				Log.d(TAG, "start copy " + cacheFile + " to " + internalApk);
				InputStream originalApk = new FileInputStream(new File(cacheFile));
				OutputStream internalApkOut = new FileOutputStream(new File(internalApk));
				PluginFileUtils.copy(originalApk, internalApkOut);
				Log.d(TAG, "end   copy " + cacheFile + " to " + internalApk);

				new File(cacheFile).delete();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String outerApkPath = PluginFileUtils.getPath(context, FileNameHelper.getExternalName(".apk"),
				Context.MODE_PRIVATE);
		return isNewerVersion(pm, PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS, internalApk, outerApkPath);
	}

	/**
	 * Compares versionCode from the two archives. Returns true if the old one cannot be parsed or
	 * is strictly lower, and false if the new one cannot be parsed or is equal or lower. Example:
	 * 7 against 5 gives true, 5 against 7 gives false.
	 */
	private boolean isNewerVersion(PackageManager pm, int flags, String newApkPath, String oldApkPath) {
		boolean ret = false;

		Log.d(TAG, "start cmp " + newApkPath + " to " + oldApkPath);
		PackageInfo newInfo = pm.getPackageArchiveInfo(newApkPath, flags);
		PackageInfo oldInfo = pm.getPackageArchiveInfo(oldApkPath, flags);
		Log.d(TAG, "end   cmp " + newApkPath + " to " + oldApkPath);

		if (newInfo == null) { // 内部版本错误, 说明内部版本有问题，直接返回不安装
			ret = false;
		} else if (oldInfo == null) { // 外部版本错误，说明此时需要安装内部apk文件
			ret = true;
		} else { // 外部版本正常
			int newVersion = newInfo.versionCode;
			int oldVersion = oldInfo.versionCode;
			if (newVersion > oldVersion) {
				ret = true;
			} else if (newVersion == oldVersion) { // 版本相等，不更新
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * True when the external APK path parses as a package archive.
	 */
	public boolean hasApkInfo() {
		PackageInfo oldInfo = context.getPackageManager().getPackageArchiveInfo(
				PluginFileUtils.getPath(context, FileNameHelper.getExternalName(".apk"), Context.MODE_PRIVATE),
				PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS);
		return oldInfo != null;
	}

	/**
	 * Overwrites the external APK straight from assets and skips the internal copy; on IOException
	 * it returns with copied unchanged.
	 */
	public void copyFromAssets() {
		String externalApkPath = PluginFileUtils.getPath(context, FileNameHelper.getExternalName(".apk"),
				Context.MODE_PRIVATE);
		try {
			InputStream originalApk = context.getAssets().open(FileNameHelper.getAssetName(".apk"));
			OutputStream externalApkOut = new FileOutputStream(new File(externalApkPath));
			PluginFileUtils.copy(originalApk, externalApkOut);
		} catch (IOException e) {
			return;
		}
		copied = true;
	}

	public void copyApk() {
		String internalApk = PluginFileUtils.getPath(context, FileNameHelper.getInternalName(".apk"));
		String externalApkPath = PluginFileUtils.getPath(context, FileNameHelper.getExternalName(".apk"),
				Context.MODE_PRIVATE);
		try {
			// Prefers the internal APK, which extractAssets or copyAndCompare may have refreshed,
			// over the bundled asset.
			if (PluginFileUtils.exists(internalApk)) { // 内部有文件直接从内部文件夹复制
				InputStream originalApk = new FileInputStream(internalApk);
				OutputStream externalApkOut = new FileOutputStream(new File(externalApkPath));
				PluginFileUtils.copy(originalApk, externalApkOut);
			} else { // 内部没文件直接从asset目录复制
				InputStream originalApk = context.getAssets().open(FileNameHelper.getAssetName(".apk"));
				OutputStream externalApkOut = new FileOutputStream(new File(externalApkPath));
				PluginFileUtils.copy(originalApk, externalApkOut);
			}
		} catch (IOException e) {
			// A failed copy returns early, so copied keeps its previous value.
			return;
		}
		copied = true;
	}

	public PluginInfo loadPlugin() {
		String externalPath = PluginFileUtils.getPath(context, FileNameHelper.getExternalName(".apk"),
				Context.MODE_PRIVATE);
		// Loads from the external APK path that copyApk and copyFromAssets write.
		String odexPath = PluginFileUtils.getPath(context, FileNameHelper.getDirPath(), Context.MODE_PRIVATE);

		return createPlugin(context, externalPath, odexPath, classLoader);
	}

	public PluginInfo createPlugin(Context hostContext, String apkPath, String odexPath, ClassLoader parent) {
		// Reads components, signatures, permissions and configurations from the archive file
		// itself, not from installed packages.
		PackageInfo info = hostContext.getPackageManager().getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES
						| PackageManager.GET_PROVIDERS | PackageManager.GET_INSTRUMENTATION | PackageManager.GET_SIGNATURES
						| PackageManager.GET_GIDS | PackageManager.GET_PERMISSIONS | PackageManager.GET_CONFIGURATIONS);

		PluginLoader loader = createLoader(hostContext, apkPath, odexPath, parent);

		PluginInfo plugin = new PluginInfo();
		// PluginInfo takes its optimized directory and class loader from the loader, not from
		// odexPath directly.
		plugin.init(hostContext, info, loader.getOptimizedDir(), loader.getClassLoader());
		return plugin;
	}

	public boolean isCopied() {
		return copied;
	}
}
