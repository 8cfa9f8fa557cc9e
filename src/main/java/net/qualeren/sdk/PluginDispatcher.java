package net.qualeren.sdk;

import android.content.Intent;

import net.qualeren.sdk.listener.DispatchListener;

/**
 * Implemented by the plugin's dispatcher class, which the plugin's class loader makes with a
 * (Context, Bundle options) constructor.
 */
public interface PluginDispatcher {

	/**
	 * The plugin's class loader loads this by name, so the plugin's class must keep this exact
	 * name.
	 */
	String CLASS_NAME = "net.qualeren.plugin.SharePlusDispatcher";

	void startActivity(Intent intent, DispatchListener listener);

	void invoke(Intent params, DispatchListener listener);
}
