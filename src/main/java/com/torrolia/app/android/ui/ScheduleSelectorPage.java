/*
 * Shows a schedule picker list whose first row is fixed and whose next two rows come from a web
 * service. onCreate sends a request, and onRequestCompleted fills the shared options and urls
 * arrays from the "result" array and sets the list adapter. onItemClick reads the same arrays, so
 * rows 1 and 2 only hold usable data once the response has been parsed. Row 0 opens Schedule with
 * a URL built from a resource bundle and the device time zone. Rows 1 and 2 open
 * TakingActionActivity with the fetched link.
 */
package com.torrolia.app.android.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.mivivia.app.android.services.CallBackListener;
import com.mivivia.app.android.services.Request;

import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleSelectorPage extends SuperSelectorPage implements
		AdapterView.OnItemClickListener, CallBackListener {

	/**
	 * Row labels by list position: index 0 is fixed, and indices 1 and 2 are overwritten with
	 * titles from the response. startActivityWithObject also reads them as the screen title.
	 */
	private String[] options = { "Fly-In Schedule", "", "" };

	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})";
	/**
	 * urls[0] and urls[1] hold the links for list rows 1 and 2, which are the titles in options[1]
	 * and options[2].
	 */
	private String urls[] = new String[2];
	JSONArray resultJsonArray;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.selector_screen);
		getListView().setOnItemClickListener(this);
		ResourceBundle resourceBundle = ResourceBundle
				.getBundle(getString(R.string.serviceResourceBundleName));
		String url = resourceBundle.getString(getString(R.string.serviceURL))
				+ resourceBundle.getString("HOUSE_OF_REPRESENTATIVE");
		// This activity is passed as the callback, so the response reaches onRequestCompleted,
		// which builds the list.
		new Request(this, this, url);

	}
	
	/**
	 * Row 0 opens Schedule with an empty email value. Rows 1 and 2 open TakingActionActivity as a
	 * local link page, with zoom and the menu turned off, using the title and link parsed for that
	 * row. Any other position does nothing.
	 */
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		Bundle bundle = new Bundle();
		switch (position) {

		case 0:
			startActivityWithObject(position, "", "");
			break;

	     case 1:
	    	 bundle.putString("linkorservice", urls[0]);
			 bundle.putString("subtitle", options[1]);
			 bundle.putInt("type", SuperWebViewActivity.TYPE_LOCAL_LINK);
			 bundle.putBoolean("enable_zoom", false);
			  bundle.putBoolean("showMenu", false);
			Intent intent = new Intent(this,
					TakingActionActivity.class).putExtras(bundle);
			startActivity(intent);
			  break;
	     case 2:
	    	 bundle.putString("linkorservice", urls[1]);
			 bundle.putString("subtitle", options[2]);
			 bundle.putInt("type", SuperWebViewActivity.TYPE_LOCAL_LINK);
			 bundle.putBoolean("enable_zoom", false);
			  bundle.putBoolean("showMenu", false);
			    intent = new Intent(this,
					TakingActionActivity.class).putExtras(bundle);
			startActivity(intent);
			  break;
			  

		}
	}


	

  @SuppressLint("InflateParams")
private void showNewAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Get the layout inflater
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View editview = inflater.inflate(R.layout.alert_view, null);
		builder.setView(editview);
		builder.setTitle("My Schedule")
				.setMessage(
						"Please enter your email address or group name to access your Personalized meeting schedules")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})// Set the action buttons

				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		final AlertDialog dialog = builder.create();

		// The positive button's listener is replaced after the dialog is shown because a listener
		// set through the builder dismisses the dialog on every tap. Here the dialog closes only
		// when proceedForLogin returns false.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {

				Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						boolean isEmailId = proceedForLogin(editview);
						if (!isEmailId) {
							dialog.dismiss();
						}
					}
				});
			}
		});
		dialog.show();
	}

	/**
	 * Both branches open Schedule, and the return value only decides whether the dialog stays
	 * open. Text matching EMAIL_PATTERN is sent tagged "email" and returns false, so the dialog is
	 * dismissed. Any other text is sent as a group name and returns true.
	 */
	private boolean proceedForLogin(View view) {
		String emailOrGroup = ((EditText) view).getText().toString();
		if (emailOrGroup.matches(EMAIL_PATTERN)) {
			startActivityWithObject(1, emailOrGroup, "email");
			return false;
		} else {
			startActivityWithObject(1, emailOrGroup, "group");
		}
		return true;
	}

	/**
	 * Schedule receives the label of selectedRow (which must be 0 to 2), the entered email or
	 * group text, and the FLY_IN_SCHEDULE URL.
	 */
	private void startActivityWithObject(int selectedRow,
			String mailAddressOrGroup, String methodToConsume) {
		Bundle bundle = new Bundle();
		bundle.putString("titleTag", options[selectedRow]);
		bundle.putString("email", mailAddressOrGroup);
		bundle.putString("URL", getUrl("FLY_IN_SCHEDULE"));
		Intent intent = new Intent(this, Schedule.class).putExtras(bundle);
		startActivity(intent);
	}

	private String getUrl(String pathMapper) {
		ResourceBundle resourceBundle = ResourceBundle
				.getBundle(getString(R.string.serviceResourceBundleName));
		String url = resourceBundle.getString(getString(R.string.serviceURL))
				+ resourceBundle.getString(pathMapper);
		// The URL template takes the short name of the device's time zone
		TimeZone tz = TimeZone.getDefault();
		// Passing false selects the standard-time short name, even while daylight time is in
		// effect.
		String timeZone =  tz.getDisplayName(false,TimeZone.SHORT);
		url = String.format(url, timeZone);
		Log.v("FlyInSchedule", "url:"+url);
		return url;
	}

	/**
	 * An empty name yields the base URL plus the LEGISLATIVE_SCHEDULE_EVENTS path, with no
	 * formatting. Otherwise the MY_CONGRESSIONAL_MEETINGS_SCHEDULE template is formatted with
	 * methodToConsume first and the name second.
	 */
	private String getUrl(String emailOrGroupName, String methodToConsume) {
		ResourceBundle resourceBundle = ResourceBundle.getBundle("mivivia");
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(resourceBundle.getString("SERVICE_URL"));
		if (emailOrGroupName.length() == 0)
			stringBuilder.append(resourceBundle
					.getString("LEGISLATIVE_SCHEDULE_EVENTS"));
		else
			stringBuilder.append(String.format(
					resourceBundle.getString("MY_CONGRESSIONAL_MEETINGS_SCHEDULE"),
					methodToConsume, emailOrGroupName));
		return stringBuilder.toString();
	}

	@Override
	public void onRequestCompleted(String json) {
		Log.e("ScheduleSelector: ", "Response"+json);
		 try { 
             JSONObject jsonObj = new JSONObject(json); 
             JSONArray resultJsonArray = jsonObj.getJSONArray("result"); 
             // Only the first two entries are used, and later entries fall through the switch.
             for (int i = 0; i < resultJsonArray.length(); i++) { 
               switch (i)
               {
               case 0 :
            	   options[1] = resultJsonArray.getJSONObject(i).getString("title");
            	   urls[0] = resultJsonArray.getJSONObject(i).getString("url");
            	   break ;
               case 1 : 
            	   options[2] = resultJsonArray.getJSONObject(i).getString("title");
            	   urls[1] = resultJsonArray.getJSONObject(i).getString("url");
            	   break ;
               }
             }
             // The list shows the fixed row plus one row per result entry, capped at three. With 1
             // entry, min(3, 2) gives 2 rows. With 0 entries it gives 1 row. With 5 entries it
             // gives 3 rows.
             setSelectorAdapter(Arrays.copyOf(options, Math.min(options.length, resultJsonArray.length() + 1)));
         } catch (JSONException e) { 
           e.printStackTrace(); 
           noContentFound();
         } 
	}

}
