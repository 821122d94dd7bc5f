// Stand-in for GCM's GCMRegistrar: gives the device a local id, kept in shared preferences; reaches no server.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	/** Every device counts as able to receive pushes. */
	public static void checkDevice(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	/** Stores a new id and hands it to the app's GCMIntentService, as the push service would. */
	public static void register(Context context, String... senderIds) {
		String regId = "stub-" + UUID.randomUUID();
		prefs(context).edit().putString("regId", regId).putBoolean("onServer", false).commit();
		context.startService(new Intent(GCMBaseIntentService.REGISTRATION)
				.setClassName(context, context.getPackageName() + ".GCMIntentService")
				.putExtra("registration_id", regId));
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean("onServer", false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean("onServer", flag).commit();
	}

	public static void onDestroy(Context context) {
	}
}
