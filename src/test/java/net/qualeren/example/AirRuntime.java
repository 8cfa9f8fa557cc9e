package net.qualeren.example;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

/**
 * Does the AIR runtime's part for an extension: makes a context, attaches the activity and calls
 * functions by name.
 */
public class AirRuntime {

	private final FREExtension extension;
	private final FREContext context;

	public AirRuntime(FREExtension extension, Activity activity) {
		this.extension = extension;
		extension.initialize();
		context = extension.createContext("");
		// Functions that use freContext.getActivity, such as pay, need the activity set before
		// call.
		context.setActivity(activity);
	}

	/**
	 * Returns the function's answer as a string, or null when it answers nothing.
	 */
	public String call(String name, String... args) {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			objects[i] = FREObject.newObject(args[i]);
		}
		// An unknown name gets null from the map and throws NullPointerException here.
		FREObject answer = context.getFunctions().get(name).call(context, objects);
		return answer == null ? null : answer.getAsString();
	}

	public void dispose() {
		// The context is disposed before its extension, the reverse of the order they were made.
		context.dispose();
		extension.dispose();
	}
}
