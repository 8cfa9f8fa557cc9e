/*
 * Stand-in for the Adobe AIR runtime's Java API, a host that no registry serves: only the members
 * this project implements or calls.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

/**
 * A context's functions are called by name from ActionScript.
 */
public abstract class FREContext {

	private Activity activity;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	/**
	 * The activity the runtime attached, or null.
	 */
	public Activity getActivity() {
		return activity;
	}

	/**
	 * The runtime's part: attaches the activity the AIR application runs in.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
