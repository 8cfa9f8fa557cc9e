package net.qualeren.sdk.shareplus;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.aipai.norrinix.NorriNix;

import net.qualeren.sdk.ApkUpdater;
import net.qualeren.sdk.Invoker;
import net.qualeren.sdk.PluginDispatcher;
import net.qualeren.sdk.PluginInfo;
import net.qualeren.sdk.shareplus.util.ImageHelper;

/**
 * Installs and loads the plugin, then hands its dispatcher to the host.
 */
public class SharePlus {
	private static final String TAG = SharePlus.class.getName();

	/**
	 * Runs after Invoker has made the host; the listener, when given, hears whether the plugin was
	 * loaded.
	 */
	public static void setup(Application app, Bundle opts, NorriNix.OnInitListener listener) {
		// Set first, so ImageHelper has a context even when loading the plugin fails below.
		ImageHelper.setContext(app);

		boolean success = false;
		try {
			// The sdk's own loader is the parent, so the plugin sees the same PluginDispatcher
			// interface and the cast below holds.
			ApkUpdater updater = new ApkUpdater(app, SharePlus.class.getClassLoader());
			PluginInfo plugin = updater.loadPlugin();
			Class<?> dispatcherClass = plugin.getClassLoader().loadClass(PluginDispatcher.CLASS_NAME);
			// The class needs a public (Context, Bundle) constructor. Any reflection failure lands
			// in the catch and reports false.
			PluginDispatcher dispatcher = (PluginDispatcher) dispatcherClass
					.getConstructor(Context.class, Bundle.class).newInstance(app, opts);
			Invoker.getInstance().setDispatcher(dispatcher);
			success = true;
		} catch (Exception e) {
			Log.e(TAG, "load plugin failed", e);
		}

		// The listener is told after the dispatcher is set, so on success Invoker is usable from
		// the callback.
		if (listener != null) {
			listener.onInitFinished(success);
		}
	}
}
