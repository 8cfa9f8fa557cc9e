/*
 * Stand-in for the plugin apk's dispatcher: the plugin is the sdk's feature module, shipped in the
 * game's assets and loaded at run time, and can't be had here. Its package files are beside this
 * one, in stubs/plugin.
 */
package net.qualeren.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.qualeren.sdk.PluginDispatcher;
import net.qualeren.sdk.listener.DispatchListener;

public class SharePlusDispatcher implements PluginDispatcher {

	private final Context context;
	private final Bundle options;

	public SharePlusDispatcher(Context context, Bundle options) {
		this.context = context;
		this.options = options;
	}

	/**
	 * Starts the intent in a new task and reports it.
	 */
	@Override
	public void startActivity(Intent intent, DispatchListener listener) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		listener.onResult(Activity.RESULT_OK, intent);
	}

	/**
	 * Answers with the request's action and extras, and the game id the sdk was set up with; a
	 * request without an action is cancelled.
	 */
	@Override
	public void invoke(Intent params, DispatchListener listener) {
		if (params.getAction() == null) {
			listener.onResult(Activity.RESULT_CANCELED, null);
			return;
		}
		Intent data = new Intent(params.getAction());
		if (params.getExtras() != null) {
			data.putExtras(params.getExtras());
		}
		data.putExtra("gameid", options.getInt("gameid"));
		listener.onResult(Activity.RESULT_OK, data);
	}
}
