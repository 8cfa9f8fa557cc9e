/*
 * Finds a writable storage root and builds directory paths under it. Two roots are looked up
 * separately: one from Environment.getExternalStorageDirectory, or from a /proc/mounts scan when
 * that fails, and one from the mounts entry holding .android_secure. Each root that is found is
 * cached in a static field, but a null result is not cached and is looked up again next time.
 * getRealDirPath chooses the lookup order and creates the requested folders one level at a time.
 */
package net.qualeren.protocols;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class SDcardUtils {
	private static String innerSdcard = null;
	private static String outerSdcard = null;

	/**
	 * Returns the absolute path of dir under a storage root and creates any missing levels.
	 * Example: dir "games/save" with first root "/mnt/sdcard" yields "/mnt/sdcard/games/save".
	 * Returns null on a blank dir, when no root is found, when a mkdir fails, or when a level
	 * exists as a file.
	 */
	public static String getRealDirPath(Context context, String dir) {
		if (dir == null || dir.trim().isEmpty()) {
			Log.e("getRealDirPath-error", "dir string is null");
			return null;
		}
		String[] dirs = dir.split("/");
		String firstDir = "/" + dirs[0];
		String path = getSDCardPathInOut();
		if (path == null) {
			Log.e("getRealDirPath-error", "no sdcard");
			return null;
		}
		File root = new File(path + firstDir);
		// If the first segment does not exist under the first-choice root, the lookups run in the
		// opposite order; this can return the same root when only one was found.
		if (!root.exists()) {
			path = getSDCardPathOutIn();
			if (path == null) {
				Log.e("getRealDirPath-error", "no sdcard");
				return null;
			}
		}
		for (int i = 0; i < dirs.length; i++) {
			String part = dirs[i];
			// Empty segments from leading, trailing or doubled slashes are skipped.
			if (part.trim().isEmpty())
				continue;
			path = path + "/" + part;
			File file = new File(path);
			if (!file.exists()) {
				if (!file.mkdir()) {
					Log.e("getRealDirPath-error", "mkdir() faile:" + path);
					return null;
				}
			} else {
				if (!file.isDirectory()) {
					Log.e("getRealDirPath-error", "not a dir:" + path);
					return null;
				}
			}
		}
		Log.i("getRealDirPath", path);
		return path;
	}

	public static String getSDCardPathInOut() {
		String sdDir = getInnerSdcard();
		if (sdDir == null) {
			sdDir = getOuterSdcard();
		}
		return sdDir;
	}

	public static String getSDCardPathOutIn() {
		String sdDir = getOuterSdcard();
		if (sdDir == null) {
			sdDir = getInnerSdcard();
		}
		return sdDir;
	}

	/**
	 * 获得SD卡内部空间的路径
	 */
	private static String getInnerSdcard() {
		if (innerSdcard != null)
			return innerSdcard;
		File sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		// Falls back to the mounts scan when the reported directory is missing, not a directory or
		// not writable.
		if (sdDir == null || !sdDir.isDirectory() || !sdDir.canWrite()) {
			innerSdcard = getInnerSdcardCmd();
		} else {
			innerSdcard = sdDir.getPath();
		}
		return innerSdcard;
	}

	private static String getInnerSdcardCmd() {
		String sdcard = null;
		Runtime runtime = Runtime.getRuntime();
		try {
			Process proc = runtime.exec("cat /proc/mounts");
			BufferedInputStream in = new BufferedInputStream(proc
					.getInputStream());
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in));
			String line;
			while ((line = reader.readLine()) != null) {
				Log.i("CommonUtil:getSDCardPath", line);

				if (line.contains("sdcard") && !line.contains(".android_secure")) {
					String[] strArray = line.split(" ");
					// Field 1 of a space-separated mounts line is the mount point; lines with
					// fewer than five fields are ignored.
					if ((strArray != null) && (strArray.length >= 5)) {
						String result = strArray[1];
						File file = new File(result);
						if (file != null && file.isDirectory()
								&& file.canWrite()) {
							sdcard = result;
							break;
						}
					}
				}
			}
			reader.close();
			in.close();
			// 检查命令是否执行失败。
			if (proc.waitFor() != 0 && proc.exitValue() == 1) {
				Log.e("CommonUtil:getSDCardPath", "命令执行失败!");
			}
		} catch (Exception e) {
			Log.e("CommonUtil:getSDCardPath", e.toString());
		}
		return sdcard;
	}

	/**
	 * 获得SD卡外部空间路径
	 */
	private static String getOuterSdcard() {
		if (outerSdcard != null)
			return outerSdcard;
		Runtime runtime = Runtime.getRuntime();
		try {
			Process proc = runtime.exec("cat /proc/mounts");
			BufferedInputStream in = new BufferedInputStream(proc
					.getInputStream());
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in));
			String line;
			while ((line = reader.readLine()) != null) {
				Log.i("CommonUtil:getSDCardPath", line);

				if (line.contains("sdcard") && line.contains(".android_secure")) {
					String[] strArray = line.split(" ");
					if ((strArray != null) && (strArray.length >= 5)) {
						String result = strArray[1].replace("/.android_secure",
								"");
						File file = new File(result);
						if (file != null && file.isDirectory()
								&& file.canWrite()) {
							outerSdcard = result;
						}
						// Stops at the first matching line even when its directory is unwritable,
						// and in that case leaves the field null.
						break;
					}
				}
			}
			reader.close();
			in.close();
			// 检查命令是否执行失败。
			if (proc.waitFor() != 0 && proc.exitValue() == 1) {
				Log.e("CommonUtil:getSDCardPath", "命令执行失败!");
			}
		} catch (Exception e) {
			Log.e("CommonUtil:getSDCardPath", e.toString());
		}
		return outerSdcard;
	}
}
