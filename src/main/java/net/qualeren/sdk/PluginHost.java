/*
 * Stores the context, entry class and options it was made with, plus the plugin dispatcher once
 * set. startActivityImpl and invokeImpl pass each call straight to that dispatcher.
 */
package net.qualeren.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.qualeren.sdk.listener.DispatchListener;

/**
 * Holds the game's context, entry class and options, and the plugin's dispatcher once SharePlus
 * has loaded it.
 */
public class PluginHost {

	private Context packageContext;
	private Class<?> entryClass;
	private Bundle options;
	private PluginDispatcher dispatcher;

	public PluginHost(Context packageContext, Class<?> entryClass, Bundle options) {
		this.packageContext = packageContext;
		this.entryClass = entryClass;
		this.options = options;
	}

	public Context getPackageContext() {
		return packageContext;
	}

	public PluginDispatcher getDispatcher() {
		return dispatcher;
	}

	public void setDispatcher(PluginDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	/**
	 * setDispatcher must have run before this or invokeImpl. SharePlus.setup calls it only after
	 * the plugin's dispatcher class has been loaded and constructed.
	 */
	public void startActivityImpl(Intent intent, DispatchListener listener) {
		dispatcher.startActivity(intent, listener);
	}

	public void invokeImpl(Intent params, DispatchListener listener) {
		dispatcher.invoke(params, listener);
	}
}
