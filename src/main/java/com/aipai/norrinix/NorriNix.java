package com.aipai.norrinix;

import android.app.Application;

import net.qualeren.sdk.Invoker;
import net.qualeren.sdk.PluginHost;

/**
 * Facade for games and the AIR extension: hands the Application on to Invoker.
 */
public class NorriNix {

	/**
	 * Told once SharePlus has tried to load the plugin.
	 */
	public interface OnInitListener {
		/**
		 * success is false when loading the plugin or constructing its dispatcher threw. SharePlus
		 * calls this once for each setup.
		 */
		void onInitFinished(boolean success);
	}

	/**
	 * No game activity class is given; the plugin reads it from the "aipai.game-activity" meta-data.
	 */
	public static PluginHost initializeWithApplication(Application app) {
		return Invoker.initializeWithApplication(app, null);
	}
}
