package net.qualeren.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * A loaded plugin: the host context, the apk's package info (null when it cannot be parsed), the
 * optimized dex dir and the class loader.
 */
public class PluginInfo {

	private Context hostContext;
	private PackageInfo packageInfo;
	private String optimizedDir;
	private ClassLoader classLoader;

	/**
	 * All fields are set together here. getClassLoader returns null until init has run.
	 */
	public void init(Context hostContext, PackageInfo packageInfo, String optimizedDir, ClassLoader classLoader) {
		this.hostContext = hostContext;
		this.packageInfo = packageInfo;
		this.optimizedDir = optimizedDir;
		this.classLoader = classLoader;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}
}
