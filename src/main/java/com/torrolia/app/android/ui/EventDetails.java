/*
 * Shows one schedule entry and lets the user add it to the device calendar or open it there.
 * onCreate reads the date from the "eventdate" extra and the other fields from the shared
 * ConstantValues.detail_list_schedule list. It renders the description as HTML in a WebView and
 * sets the calendar button icon. checkTheEvent decides that icon by looking the title up in
 * CustomCalendar.nameOfEvent, and it records the match index in position for addEvent. addEvent
 * either opens an insert form with times from convertMilliseconds or views the existing event;
 * onResume and onActivityResult call readCalendar again.
 */
package com.torrolia.app.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.mivivia.app.android.util.AlertDialogUtil;
import com.mivivia.app.android.util.AlertResponse;
import com.mivivia.app.android.util.ConstantValues;
import com.mivivia.app.android.util.CustomCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Event Detail Screen
 */
public class EventDetails extends Activity implements AlertResponse {

	ImageButton	calender;
	TextView	event_title, event_duration,
				event_location,
				event_currentdate,	text_description;
	WebView	webView;
	Typeface typeface;
	boolean isCalendarPresent = true;
	String	eventTitleData="",eventDescription="", start_time="",end_time="",eventLocationData="";
	String	eventDate = "",eventDate_="";
	int position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * Requesting to turn off the title bar.
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event_details_layout);
		// The typeface is loaded from the app's assets, and all five text views below use it.
		typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
		/**
		 * permit only portrait screen
		 */
		if (!getResources().getBoolean(R.bool.deviceIsTablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	
		setTitle();
		
		calender = (ImageButton) findViewById(R.id.calender);
		event_title = (TextView) findViewById(R.id.event_title);
		event_duration = (TextView) findViewById(R.id.event_duration);
		event_location = (TextView) findViewById(R.id.event_location);
		event_currentdate = (TextView) findViewById(R.id.event_currentdate);
		text_description = (TextView) findViewById(R.id.text_description);
	
		event_title.setTypeface(typeface);
		event_duration.setTypeface(typeface);
		event_location.setTypeface(typeface);
		event_currentdate.setTypeface(typeface);
		text_description.setTypeface(typeface);
		webView = (WebView)findViewById(R.id.webView); 
		
	
		
		// Without extras, eventDate_ stays empty, and formatDate then returns it unchanged.
		if(getIntent().getExtras()!=null){
			eventDate_ = getIntent().getStringExtra("eventdate");
		}
		// eventDate_ is expected as "yyyy-MM-dd"; formatDate turns "2014-03-05" into "Mar. 05,
		// 2014" in the default locale.
		event_currentdate.setText(formatDate(eventDate_));
		// The shared list needs at least six entries. Index 0 is skipped, and indices 1 to 5 hold
		// title, description, start time, end time and location. With five or fewer entries, every
		// field keeps its empty default.
		if(ConstantValues.detail_list_schedule.size() > 5){
			ArrayList<String> data = ConstantValues.detail_list_schedule;
			eventTitleData	=	data.get(1);
			event_title.setText(eventTitleData);
			eventDescription = data.get(2);
			start_time = data.get(3);
			end_time = data.get(4);
			eventLocationData = data.get(5);
			// Only the displayed start time is rewritten, so "10:30 am" shows as "10:30 a.m.";
			// end_time keeps its raw form.
			start_time = start_time.replace("am", "a.m.");start_time = start_time.replace("pm", "p.m.");
			event_duration.setText(start_time);
			event_location.setText(eventLocationData);
			text_description.setText(eventDescription);
		}
		
		// The WebView is stopped, cleared, reset to the bundled Empty.html page and shown again.
		// The description is then loaded into it as HTML with no base URL.
		webView.stopLoading();
		webView.clearView();
		webView.setVisibility(View.GONE);
		webView.loadUrl("file:///android_asset/Empty.html");
		webView.setVisibility(View.VISIBLE);
		webView.loadDataWithBaseURL(null, eventDescription, "text/html", "utf-8", null);
		System.out.println("called");
		eventDescription	=	eventDescription;
		// eventDate is the value addEvent hands to convertMilliseconds.
		eventDate			=	eventDate_;
		calender.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				addEvent();
			}
		});
		if(!isCalendarPresent){
			AlertDialogUtil alert;
			alert = new AlertDialogUtil(this, this);
			alert.showDilaog(R.drawable.calendar,
					"The Calendar Application is missing on this device.",
					"Warning", true);
		}
		// The icon shows the remove image when an event with exactly this title is in
		// CustomCalendar.nameOfEvent at this point, and the add image otherwise.
		if(isCalendarPresent){
			if(checkTheEvent())
				calender.setImageResource(R.drawable.removeevnt);
			else
				calender.setImageResource(R.drawable.addevent);
		}
		Log.e("","detail_list_schedule: "+eventTitleData+":"+ConstantValues.detail_list_schedule.size());
	}

	
	
	/**
	 * Parses and re-formats with the same yyyy-MM-dd pattern, so a value parsed leniently with
	 * single-digit month and day comes back zero-padded.
	 */
	private String fetchDate(String date){
		java.util.Date d1=null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		try{
		  d1	   = formatter.parse(date);
		}catch(Exception e){
			e.printStackTrace();
		}
		formatter.applyPattern("yyyy-MM-dd");
		return formatter.format(d1);
	}
    @Override
    public void onResume() {
        // The calendar is read again each time the screen comes to the foreground, which happens
        // after onCreate has already chosen the icon.
        if (isCalendarPresent) {
        	CustomCalendar.readCalendar(EventDetails.this);
        }
        super.onResume();
    }
    
    
    private void readCalendardata(){
    	if (isCalendarPresent) {
        	CustomCalendar.readCalendar(EventDetails.this);
    	}
    }

	private void setTitle() {
		ImageView img_back = (ImageView) findViewById(R.id.logo_back);
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void addEvent() {
		
		// Reverses the display rewrite toward the am/pm marker that convertMilliseconds parses.
		// "10:30 a.m." becomes "10:30 am." with a trailing dot, and the parse ignores that dot
		// because it stops once the pattern is matched.
		start_time = start_time.replace("p.m", "pm");
		start_time = start_time.replace("a.m", "am");
		end_time = end_time.replace("p.m", "pm");
		end_time = end_time.replace("a.m", "am");
		
		if (isCalendarPresent) {
			// With no matching title, an insert form opens prefilled with title, description,
			// location, and begin and end times. If starting it throws, for example when no app
			// handles the intent, the missing-calendar alert is shown.
			if (!checkTheEvent()) {
				try {
					Intent intent = new Intent(Intent.ACTION_EDIT);
					intent.setType("vnd.android.cursor.item/event");
					intent.putExtra(Events.TITLE,
							eventTitleData);
					intent.putExtra(Events.DESCRIPTION,
							eventDescription);
					intent.putExtra(Events.EVENT_LOCATION,
							eventLocationData);
					intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
							convertMilliseconds(eventDate,start_time));
					intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
							convertMilliseconds(eventDate,end_time));
					startActivityForResult(intent, 200);
					convertMilliseconds(eventDate,start_time);
				} catch (Exception e) {
					e.printStackTrace();
					AlertDialogUtil alert;
					alert = new AlertDialogUtil(EventDetails.this, EventDetails.this);
					alert.showDilaog(R.drawable.calendar,
							"The Calendar Application is missing on this device.",
							"Warning", true);
				}
			} else {
					// A matching title opens the existing event, using the id in
					// CustomCalendar.eventID at the index that checkTheEvent stored in position.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setType("vnd.android.cursor.item/event");
					intent.setData(Uri.parse("content://com.android.calendar/events/"+String.valueOf(CustomCalendar.eventID.get(position))));
					intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
							convertMilliseconds(eventDate,start_time));
					intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
							convertMilliseconds(eventDate,end_time));
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
							| Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					
					// Both branches use request code 200, and onActivityResult does not check the
					// code.
					startActivityForResult(intent, 200);
				}
			}
		}
	
	
	
		/**
		 * Method to get time in milli seconds
		 */
		private Long convertMilliseconds(String data, String time) {
				
			// Date and time are joined with a space and parsed with Locale.US, so the am and pm
			// markers are read in English. hh is the 1 to 12 hour: "09:15 pm" gives 21:15 on that
			// day and "12:05 am" gives 00:05, both in the default time zone. A parse failure
			// returns null instead of a number.
			java.util.Date d1=null;
			String dateTime=data+" "+time;
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa",Locale.US);
			try {
				d1 = formatter.parse(dateTime);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("","gettime in millis"+e.getMessage().toString());
			}
			formatter.applyPattern("yyyy-MM-dd hh:mm");
			return d1==null?null:d1.getTime();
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
	/**
	 * Matches on the exact title string. With duplicate titles, position is set to the first
	 * match; with no match, position keeps its previous value.
	 */
	private boolean checkTheEvent(){
		boolean isThere	=	false;
		if(CustomCalendar.nameOfEvent.contains(eventTitleData)){
			isThere	= true;
			position	= CustomCalendar.nameOfEvent.indexOf(eventTitleData);
		}
		return isThere;
	}
	
	/**
	 * Each part uses its own pattern, so a dot follows the month abbreviation and a comma comes
	 * before the year; the month name follows the default locale. Input that fails to parse,
	 * including null, is returned as it is.
	 */
	private String formatDate(String date){
		java.util.Date d1=null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		try{
		  d1	   = formatter.parse(date);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(d1==null)
			return date;
		formatter.applyPattern("MMM");
		date = formatter.format(d1);
		formatter.applyPattern("dd");
		date = date+". "+formatter.format(d1);
		formatter.applyPattern("yyyy");
		date = date+", "+formatter.format(d1);
		return date;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply reads the calendar again and refreshes the icon; any other result
		// leaves both as they were.
		if (resultCode == RESULT_OK) {
			CustomCalendar.readCalendar(EventDetails.this);
			if(isCalendarPresent){
			if(checkTheEvent())
				calender.setImageResource(R.drawable.removeevnt);
			else
				calender.setImageResource(R.drawable.addevent);
		}
		}

	}
	@Override
	protected void onStart() {
		  // activityStart here and activityStop in onStop are paired, so the tracker records when
		  // this screen is visible.
		  EasyTracker.getInstance(this).activityStart(this);
		    super.onStart();
	}
	
	@Override
	protected void onStop() {
		 EasyTracker.getInstance(this).activityStop(this);
		 super.onStop();
	}
}
