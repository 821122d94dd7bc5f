/*
 * Handles GCM callbacks: a new registration id is sent to the app's server, and an unregistration
 * only clears the local registered flag. A message's text is stored and broadcast; errors are only
 * logged.
 */
package com.torrolia.app.android.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

/**
 * Receives the GCM callbacks. A message's text is kept for SplashScreen ("Notification" /
 * "description") and broadcast as "ALERT" for MenuActivity and SlidingMenuScreen.
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		// Blocks until the server answers; only a 200 marks the device registered.
		ServerUtilities.register(context, regId);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		// Only the local flag is reset; the server is not told.
		GCMRegistrar.setRegisteredOnServer(context, false);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE);
		// Payloads carrying the text only under "description" still get through; with neither
		// extra nothing is stored or sent.
		if (message == null) {
			message = intent.getStringExtra("description");
		}
		if (message == null) {
			return;
		}
		// Committed before the broadcast, so a receiver reading the preference sees the new text.
		context.getSharedPreferences("Notification", Context.MODE_PRIVATE).edit().putString("description", message).commit();
		context.sendBroadcast(new Intent("ALERT").putExtra("description", message));
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e(CommonUtilities.TAG, "GCM error: " + errorId);
	}
}
