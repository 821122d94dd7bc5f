// Stand-in for GCM's GCMBaseIntentService: hands registration and message intents to the app's service.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String regId);

	protected abstract void onUnregistered(Context context, String regId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	@Override
	protected void onHandleIntent(Intent intent) {
		// Unlike GCM's class, only these two actions are handled, so onError and onUnregistered
		// are never called.
		if (REGISTRATION.equals(intent.getAction()))
			onRegistered(this, intent.getStringExtra("registration_id"));
		else if (RECEIVE.equals(intent.getAction()))
			onMessage(this, intent);
	}
}
