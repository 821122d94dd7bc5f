package com.torrolia.app.android.ui;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Registers the device with the push server. Blocks, so it is called off the main thread.
 */
public final class ServerUtilities {

	/**
	 * Posts the GCM id ("regId") and the token SplashScreen keeps under PUSH_NOTIFICATION/AUTH
	 * ("auth") to SERVER_URL, form encoded; a 200 marks the device registered on the server.
	 */
	static void register(Context context, String regId) {
		String auth = context.getSharedPreferences("PUSH_NOTIFICATION", Context.MODE_PRIVATE).getString("AUTH", "");
		try {
			byte[] body = ("regId=" + URLEncoder.encode(regId, "UTF-8") + "&auth="
					+ URLEncoder.encode(auth, "UTF-8")).getBytes("UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(CommonUtilities.SERVER_URL).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int status = conn.getResponseCode();
			conn.disconnect();
			if (status == HttpURLConnection.HTTP_OK) {
				GCMRegistrar.setRegisteredOnServer(context, true);
			} else {
				Log.e(CommonUtilities.TAG, "Registration on server failed: " + status);
			}
		} catch (Exception e) {
			Log.e(CommonUtilities.TAG, "Registration on server failed", e);
		}
	}
}
