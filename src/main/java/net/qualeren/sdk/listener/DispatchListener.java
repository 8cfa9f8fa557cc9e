package net.qualeren.sdk.listener;

import android.content.Intent;

/**
 * The plugin's answer to a startActivity or invoke call.
 */
public interface DispatchListener {
	/**
	 * InvokerTest expects Activity.RESULT_OK together with the answering Intent.
	 */
	void onResult(int resultCode, Intent data);
}
