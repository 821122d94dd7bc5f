// Stand-in for Google Analytics v3's EasyTracker: one tracker per application, keeps hits in memory, sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {
	private static EasyTracker instance;
	private final Context app;

	private EasyTracker(Context app) {
		this.app = app;
	}

	public static synchronized EasyTracker getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.app != app)
			instance = new EasyTracker(app);
		return instance;
	}

	/** Screen views are sent by the app itself, so nothing is recorded here. */
	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
