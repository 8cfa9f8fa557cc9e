package net.qualeren.sdk;

/**
 * Names of the plugin's files; ext is the extension with its dot, such as ".apk".
 */
public class FileNameHelper {

	private static final String NAME = "sharep";

	/** the file bundled in the game's assets */
	public static String getAssetName(String ext) {
		return NAME + ext;
	}

	/** under the files dir, in a folder of its own */
	public static String getInternalName(String ext) {
		// For example, getInternalName(".json") gives "sharep/sharep.json", relative to the files
		// dir.
		return NAME + "/" + NAME + ext;
	}

	/** the private dir that holds the loaded apk and its optimized dex */
	public static String getDirPath() {
		return NAME;
	}

	/** in the private dir of getDirPath */
	public static String getExternalName(String ext) {
		// getExternalName(".apk") gives "sharep/sharep.apk". PluginFileUtils.getPath with a mode
		// makes "sharep" a private dir.
		return getDirPath() + "/" + NAME + ext;
	}

	/** the bottom logo, in the cache or files dir */
	public static String getFileName(String ext) {
		return NAME + "_bottom_logo" + ext;
	}
}
