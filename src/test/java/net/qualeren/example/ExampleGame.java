package net.qualeren.example;

import android.app.Application;

import com.aipai.norrinix.NorriNix;

import net.qualeren.sdk.Invoker;
import net.qualeren.sdk.PluginHost;

/**
 * The example game's start: what its Application.onCreate does.
 */
public class ExampleGame {

	public static PluginHost onCreate(Application app, NorriNix.OnInitListener listener) {
		// Unlike NorriNix, this names the activity class directly and passes a listener for the
		// load result.
		return Invoker.initializeWithApplication(app, GameActivity.class, listener);
	}
}
