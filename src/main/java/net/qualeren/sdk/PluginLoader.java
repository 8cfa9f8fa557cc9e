/*
 * Builds a DexClassLoader over the apk at dexPath, with no native library path and the given
 * parent. It keeps the optimized dex dir so callers can look it up later.
 */
package net.qualeren.sdk;

import android.content.Context;

import dalvik.system.DexClassLoader;

/**
 * Loads the plugin apk's classes; its optimized dex goes to optimizedDirectory.
 */
public class PluginLoader {

	private String optimizedDir;
	private ClassLoader classLoader;

	public PluginLoader(Context context, String dexPath, String optimizedDirectory, ClassLoader parent) {
		this.optimizedDir = optimizedDirectory;
		this.classLoader = new DexClassLoader(dexPath, optimizedDirectory, null, parent);
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	public String getOptimizedDir() {
		return optimizedDir;
	}
}
