package net.qualeren.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * File helpers of ApkUpdater.
 */
public class PluginFileUtils {
	private static final String TAG = PluginFileUtils.class.getName();

	/**
	 * Path of name under the files dir.
	 */
	public static String getPath(Context context, String name) {
		return new File(context.getFilesDir(), name).getPath();
	}

	/**
	 * The first segment of name is a private dir made with mode; the rest is a path inside it.
	 */
	public static String getPath(Context context, String name, int mode) {
		// Only the first slash splits. For example, "a/b/c" gives the private dir "a" and the path
		// "b/c" inside it.
		int slash = name.indexOf('/');
		if (slash < 0) {
			// With no slash, the whole name is the dir itself.
			return context.getDir(name, mode).getPath();
		}
		File dir = context.getDir(name.substring(0, slash), mode);
		return new File(dir, name.substring(slash + 1)).getPath();
	}

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	public static boolean assetExists(AssetManager assets, String name) {
		try {
			// Opening the asset is the existence test. The stream is closed straight away so it is
			// not left open.
			assets.open(name).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Copies all of in to out and closes both.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * Null when the file is missing or not JSON.
	 */
	public static JSONObject readJson(String path) {
		if (!exists(path)) {
			return null;
		}
		try {
			// parseJson closes the stream whether or not parsing succeeds.
			return parseJson(new FileInputStream(path));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Reads and closes in; null when it is not JSON.
	 */
	public static JSONObject parseJson(InputStream in) {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		try {
			copy(in, text);
			// The bytes are decoded as UTF-8. Empty input is not JSON and gives null.
			return new JSONObject(text.toString("UTF-8"));
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			Log.e(TAG, "not json: " + e.getMessage());
			return null;
		}
	}

	public static void writeText(String text, String path) {
		try {
			// This overwrites any existing file. On failure it only logs, so callers cannot tell
			// the write was lost.
			OutputStream out = new FileOutputStream(path);
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "write failed: " + path, e);
		}
	}

	/**
	 * Returns false when nothing was deleted, including when the file is missing.
	 */
	public static boolean deleteFile(Context context, String path) {
		return new File(path).delete();
	}

	/**
	 * True when path is a package archive that the package manager can read.
	 */
	public static boolean hasFile(Context context, String path) {
		// getPackageArchiveInfo returns null for a file that is not a readable package, so such a
		// file counts as absent.
		return exists(path) && context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
	}
}
