/*
 * Shows a splash logo and, about 5000 ms after onCreate, opens MenuActivity, or raises a network
 * alert when offline. On creation it shows and clears any pending notification text, checks the
 * push settings, logs signing-key hashes and starts push registration. With no registration id,
 * getAuthToken sends a Request whose callback onRequestCompleted stores the token and registers
 * with GCM. With an id not yet on the server, an AsyncTask runs ServerUtilities.register instead.
 * Each path ends in showTimeSplash, and navigationScheduled keeps navigation to one schedule.
 */
package com.torrolia.app.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gcm.GCMRegistrar;
import com.mivivia.app.android.services.CallBackListener;
import com.mivivia.app.android.services.NetworkAvailablity;
import com.mivivia.app.android.services.Request;
import com.mivivia.app.android.util.AlertDialogUtil;
import com.mivivia.app.android.util.AlertResponse;
import com.mivivia.app.android.util.OrganisationDetialsPreference;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity implements AlertResponse,
		CallBackListener {
	ImageView logoView;
	AsyncTask<Void, Void, Void> registerTask;
	Tracker tracker;
	/**
	 * Set in onCreate before any registration branch, so each showTimeSplash call measures the
	 * delay from the same start.
	 */
	long initTime;
	AlertDialogUtil alert;
	/**
	 * Record which registration branch onCreate took.
	 */
	boolean registrationToLocalServer, registrationFirstTime;
	boolean navigationScheduled;
	/**
	 * Holds the notification dialog so the delayed navigation can dismiss it before this activity
	 * finishes.
	 */
	AlertDialog dialog;
	String notification_String = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			SharedPreferences sharedPref_notifi = getSharedPreferences(
					"Notification", MODE_PRIVATE);
			// The empty default means no notification is pending, and the length check below skips
			// the dialog.
			notification_String = sharedPref_notifi.getString("description", "");
			System.out
					.println("######## notification string: " + notification_String);
			if (notification_String.length() > 0) {
				notification(notification_String);
				SharedPreferences.Editor editor = sharedPref_notifi.edit();
				// clear removes every key in "Notification", and the empty description written
				// next makes the dialog show only once.
				editor.clear();
				System.out
						.println("######## notification string: data"
								+ sharedPref_notifi.getString("description", ""));
				editor.putString("description", "");
				editor.commit();
			}

		} catch (Exception e) {
		}

		checkNotNull(CommonUtilities.SERVER_URL, "SERVER_URL");
		checkNotNull(CommonUtilities.SENDER_ID, "SENDER_ID");

		try {
			// Digests each signing certificate of this package with SHA and logs it
			// Base64-encoded; a missing package or algorithm skips the logging.
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.torrolia.app.android.ui",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				Log.d("KeyHash:", keyHash);

				System.out.println(String.format("KeyHashRFA :%s", keyHash));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

		// Kept for onStart, which runs after onCreate and sends the screen view through it.
		tracker = EasyTracker.getInstance(this);
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);
		setContentView(R.layout.splash_screen);
		alert = new AlertDialogUtil(this, this);
		logoView = (ImageView) findViewById(R.id.imageView1);
		OrganisationDetialsPreference.clearPreference(this);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				CommonUtilities.DISPLAY_MESSAGE_ACTION));
		final String regId = GCMRegistrar.getRegistrationId(this);
		initTime = System.currentTimeMillis();
		// An empty id means the device has no GCM registration yet, so a push auth token is
		// fetched first.
		if (regId.equals("")) {
			registrationFirstTime = true;
			getAuthToken();

		} else {
			if (GCMRegistrar.isRegisteredOnServer(this)) {
				showTimeSplash();
			} else {
				registrationToLocalServer = true;
				final Context screen = this;
				registerTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						ServerUtilities.register(screen, regId);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Cleared so onDestroy does not cancel a task that has already finished.
						registerTask = null;
						showTimeSplash();
					}
				};
				registerTask.execute(null, null, null);
			}
		}
		// This schedules the delayed navigation unless the branch above already did; the callbacks
		// above then find it scheduled and add none.
		showTimeSplash();
	}

	/**
	 * Delays navigation so the splash lasts about 5000 ms from initTime. Example: called 1200 ms
	 * after onCreate, it waits 3800 ms. If elapsed time is negative, waitTime stays 1 ms. Only the
	 * first call schedules; later calls return, so the menu or the network alert comes once.
	 */
	private void showTimeSplash() {
		if (navigationScheduled)
			return;
		navigationScheduled = true;
		long currentTime = System.currentTimeMillis();
		long waitTime = 1;
		if (currentTime == initTime) {
			waitTime = 5000;
		} else {
			long elapsedTime = (currentTime - initTime);
			if (elapsedTime > 0) {
				waitTime = 5000 - elapsedTime;
			}
		}
		// postDelayed runs the Runnable on the UI thread, so it can start activities and show
		// dialogs.
		logoView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// A splash left early (back pressed) opens nothing and raises no alert.
				if (isFinishing())
					return;
				boolean isNetwork = NetworkAvailablity.checkNetwork(SplashScreen.this);
				if (isNetwork) {

					try {

						// Dismissed first so the notification dialog does not stay attached to a
						// finishing activity.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						Intent i = new Intent(SplashScreen.this,
								MenuActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
					} catch (Exception e) {

					}

				} else {
					// If the alert's neutral button is pressed, onNeutralButton finishes the
					// splash.
					alert.showDilaog(R.drawable.ic_launcher,
							"Please enable your network connectivity",
							"Internet Not Available", true);
				}
			}
		}, waitTime);

	}

	/**
	 * getApplicationInfo throws NameNotFoundException when the package is not installed, which
	 * maps to false.
	 */
	public boolean isGoogleMapsInstalled() {

		boolean isEnabled;

		try {

			getPackageManager()
					.getApplicationInfo("com.google.android.apps.maps", 0);

			isEnabled = true;

		} catch (PackageManager.NameNotFoundException e) {

			isEnabled = false;

		}

		return isEnabled;

	}

	@Override
	public void onNegativeButtton() {

	}

	@Override
	public void onPostiveButton() {

	}

	@Override
	public void onNeutralButton() {
		finish();

	}

	/**
	 * Cancels a registration still running in the background, then undoes the receiver and GCM
	 * setup from onCreate.
	 */
	@Override
	protected void onDestroy() {

		if (registerTask != null) {
			registerTask.cancel(true);
		}
		unregisterReceiver(mHandleMessageReceiver);
		GCMRegistrar.onDestroy(getApplicationContext());
		super.onDestroy();
	}

	/**
	 * Stops onCreate with a NullPointerException whose message names the missing setting,
	 * formatted through R.string.error_config.
	 */
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(
					getString(R.string.error_config, name));
		}
	}

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE);
		}
	};

	/**
	 * Expects JSON with "statuscode" and "result". "result" is read before the status check, so a
	 * missing field throws JSONException and no token is saved. GCM registration and
	 * showTimeSplash still run in every case.
	 */
	@Override
	public void onRequestCompleted(String json) {
		try {
			Log.e("", "Notification Dta received");
			JSONObject jObject = new JSONObject(json);
			int statusCode = jObject.getInt("statuscode");
			String auth = jObject.getString("result");
			if (statusCode == 200) {

				System.out.println("######## @@@@:");
				SharedPreferences sharePreference = getSharedPreferences(
						"PUSH_NOTIFICATION", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharePreference.edit();
				editor.putString("AUTH", auth);
				editor.commit();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("", "SenderId: " + CommonUtilities.SENDER_ID);
		GCMRegistrar.register(SplashScreen.this, CommonUtilities.SENDER_ID);
		showTimeSplash();
	}

	/**
	 * Builds the URL from the "mivivia" resource bundle: PUSH_SERVER plus AUTH_SERVICE form a
	 * format string that gets KEY_ENTRY_CODE. A missing key is caught and sends no request,
	 * leaving navigation to the showTimeSplash call at the end of onCreate.
	 */
	private void getAuthToken() {

		ResourceBundle get_data = ResourceBundle.getBundle("mivivia");

		try {

			String linkFormat = get_data.getString("PUSH_SERVER")
					+ get_data.getString("AUTH_SERVICE");
			String url = String.format(linkFormat,
					get_data.getString("KEY_ENTRY_CODE"));
			Log.e("", "Pushnotification URL: " + url);
			new Request(this, this, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {

		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		if (tracker != null) {
			// Sets the screen name before each start's app view hit, so every visit is reported as
			// "App Visit".
			tracker.set("&cd", "App Visit");
			// MapBuilder.createAppView() builds your screen view.
			tracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * The dialog's only button just dismisses it, and a failure to build or show it is ignored.
	 */
	private void notification(String data) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage(data);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface d, int which) {
					d.dismiss();

				}
			});
			dialog = builder.create();
			dialog.show();
		} catch (Exception e) {

		}
	}
}
