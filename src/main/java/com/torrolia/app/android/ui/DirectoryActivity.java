/*
 * Presents three lookup choices and routes each to its screen. The first reads the current
 * position through GPSTracker and opens LegislatorList with the coordinates; the second opens
 * AddressFormScreen; the third opens StateList. The first two run only on devices that report GPS
 * hardware; otherwise an error dialog from AlertDialogUtil is shown. onStart and onStop report the
 * screen to EasyTracker.
 */
package com.torrolia.app.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.mivivia.app.android.services.FontStyle;
import com.mivivia.app.android.util.AlertDialogUtil;
import com.mivivia.app.android.util.AlertResponse;
import com.mivivia.app.android.util.GPSTracker;

public class DirectoryActivity extends Activity implements AlertResponse {

	Bundle bundle;
	Button option1, option2, option3;
	GPSTracker gps;
	TextView title;
	AlertDialogUtil alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView adds the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.directory_menu_screen);
		// This activity is passed as the AlertResponse for the dialog's buttons, and its three
		// callbacks take no action.
		alert = new AlertDialogUtil(this, this);

		bundle = new Bundle();
		// permit only portrait screen
		if (!getResources().getBoolean(R.bool.deviceIsTablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setTitle();
	}

	private void setTitle() {

		// The back image is made visible and wired to finish this activity.
		ImageView img_back = (ImageView) findViewById(com.torrolia.app.android.R.id.logo_back);
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		option1 = (Button) findViewById(R.id.option1);
		option2 = (Button) findViewById(R.id.option2);
		option3 = (Button) findViewById(R.id.option3);
		// All three option buttons get the same typeface from FontStyle.
		option1.setTypeface(FontStyle.getOPensasRegular(getApplicationContext()));
		option2.setTypeface(FontStyle.getOPensasRegular(getApplicationContext()));
		option3.setTypeface(FontStyle.getOPensasRegular(getApplicationContext()));
	}

	public void onBack(View v) {
		finish();
	}

	/**
	 * attached to xml
	 * To option
	 * 
	 * @param v
	 */
	public void selectedOption(View v) {
		int id = v.getId();
		// The switch dispatches on the clicked view's id; any id other than the three options does
		// nothing.
		switch (id) {

		case R.id.option1:
			// checkGPS only tells whether the hardware exists. Whether a location can be obtained
			// right now is checked separately with canGetLocation.
			if (checkGPS())
				/**
				 * get there current location and start congress list activity
				 */
				{
				// create class object
				gps = new GPSTracker(this);
				// check if GPS enabled
				if (gps.canGetLocation()) {
					double latitude = gps.getLatitude();
					double longitude = gps.getLongitude();
					// The coordinates are narrowed to float so they fit the float array sent under
					// "data", together with the type BY_LOCATION.
					float latLong[] = new float[] { (float) latitude,
							(float) longitude };
					// This local bundle shadows the field of the same name, so each launch gets
					// fresh extras.
					Bundle bundle = new Bundle();
					bundle.putFloatArray("data", latLong);
					bundle.putInt("type", LegislatorList.BY_LOCATION);
					startActivity(new Intent(this, LegislatorList.class)
							.putExtras(bundle));
				} else {
					// can't get location
					// GPS or Network is not enabled
					// Ask user to enable GPS/network in settings
					gps.showSettingsAlert();
				}
	
			} else {
				// Shown when the device reports no GPS hardware; the title and message come from
				// string resources.
				alert.showDilaog(R.drawable.ic_launcher,
						getString(R.string.errorTag),
						getString(R.string.gpsNotavaiable), true);
			}

			break;

		case R.id.option2:
			if (checkGPS()) {
				startActivity(new Intent(this, AddressFormScreen.class));
			} else {
				alert.showDilaog(R.drawable.ic_launcher,
						getString(R.string.errorTag),
						getString(R.string.gpsNotavaiable), true);
			}

			break;
		case R.id.option3:
			startActivity(new Intent(this, StateList.class));
			break;
		}
	}

	/**
	 * Returns true only if the package manager reports FEATURE_LOCATION_GPS; any exception is
	 * printed and yields false.
	 */
	boolean checkGPS() {
		boolean isFound = false;
		try {
			isFound = this.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_LOCATION_GPS);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isFound;
	}

	@Override
	public void onNegativeButtton() {

	}

	@Override
	public void onPostiveButton() {

	}

	@Override
	public void onNeutralButton() {

	}

	@Override
	protected void onStart() {
		  // activityStart here and activityStop in onStop are paired, so the tracker records the
		  // span during which this screen is visible.
		  EasyTracker.getInstance(this).activityStart(this);
		    super.onStart();
	}
	
	@Override
	protected void onStop() {
		 EasyTracker.getInstance(this).activityStop(this);
		 super.onStop();
	}
}
