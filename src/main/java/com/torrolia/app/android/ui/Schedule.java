/*
 * Shows a schedule of events fetched from the URL passed in the launch intent, one date at a time,
 * with a list of that date's events and a detailed header for the selected event. onCreate clears
 * the shared ScheduleArray.data and starts a Request. Its callback, onRequestCompleted, hands the
 * JSON to receivedContent, which groups rows by date into ScheduleArray.data and by key into
 * list_data_ and then calls updateUI. Arrow and earlier/later clicks move dateIndex and
 * eventIndex; updateUI and updateButtons then redraw the header and show only the arrows that lead
 * somewhere. Calendar buttons either open a prefilled insert form or view an existing event found
 * by title in CustomCalendar, and returning or resuming rereads the calendar so the icons match.
 */
package com.torrolia.app.android.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.mivivia.app.android.services.CallBackListener;
import com.mivivia.app.android.services.Request;
import com.mivivia.app.android.util.AlertDialogUtil;
import com.mivivia.app.android.util.AlertResponse;
import com.mivivia.app.android.util.ConstantValues;
import com.mivivia.app.android.util.CustomCalendar;
import com.mivivia.app.android.util.ScheduleArray;
import com.mivivia.app.android.util.ScheduleData;
import com.mivivia.app.android.util.ScheduledDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AlertResponse for the missing-calendar dialog and CallBackListener to receive the
 * result of the Request started in onCreate.
 */
@SuppressLint("SimpleDateFormat")
@SuppressWarnings("deprecation")
public class Schedule extends Activity implements OnClickListener,AlertResponse,CallBackListener {
	
	TextView dateText,eventTitle,eventDuration,event_subtitle;
	String eventTitleData;
	ImageButton leftArrow,rightArrow,calButton,leftBlackButton,rightBlackButton;
	TextView eventLocation;
	WebView webView;
	/**
	 * dateIndex picks the date group and eventIndex the event within it; the click handlers change
	 * them, and updateUI, onResume and onActivityResult redraw from them.
	 */
	int dateIndex=0,eventIndex=0;
	/**
	 * One ArrayList of ScheduleData per non-empty key of the response, in sorted key order; the
	 * event list below the header is built from the entry at dateIndex.
	 */
	ArrayList<ArrayList> list_data_ = new ArrayList<ArrayList>();
	ArrayList<ScheduleData>list_data_internal;
	TableRow earlier,later;
	
	String eventLocationData;
	ListView list_event;
	View line;
	LinearLayout sub_layout;
	ScrollView event_layout;
	TextView notFoundView;
	Typeface typeface;
	Typeface typeface_light;
	/**
	 * Index into CustomCalendar.eventID, set by checkTheEvent on a title match; the view branch of
	 * addEvent opens the event at this index, so checkTheEvent must run before it.
	 */
	int position;
	/* current position of event (earlier/later) and date (left/right arrow) navigation*/
	static int event_current_position;
	static int date_current_position;
	
	/* max value of event and date navigation*/
	static int maxValue_of_event;
	static int maxValue_of_date;

	/**
	 * Starts true and gates every calendar read and the add/view logic; when false, onCreate shows
	 * a warning dialog instead.
	 */
	boolean isCalendarPresent=true;
	
	String eventDescription;
	String eventDate;
	
	String start_time, end_time;
	String serviceURL;

	/**
	 * Set at the start of receivedContent, before parsing, so onResume refreshes even after a
	 * response that failed to parse.
	 */
	boolean contentReceived;

	Tracker tracker;
	
	
	TextView tv_header;
	
	/**
	 * Views are looked up and listeners attached before the Request is started, because its
	 * callback draws into these views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.schedule_screen_new);
		 if(!getResources().getBoolean(R.bool.deviceIsTablet)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 }
		  setTitle();
		  tracker = EasyTracker.getInstance(this);
		  
		  
		  
			typeface = Typeface.createFromAsset(getAssets(), "OpenSans_Italic.ttf");
			typeface_light=Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
			
			earlier=(TableRow) findViewById(R.id.earlier_row);
			later=(TableRow) findViewById(R.id.later_row);
			line= findViewById(R.id.line_laterearlier);
			list_event=(ListView) findViewById(R.id.list_event);
			later.setOnClickListener(this);
			
			earlier.setOnClickListener(this);
			event_subtitle=(TextView) findViewById(R.id.event_subtitle);
			event_subtitle.setTypeface(typeface);
			dateText=(TextView) findViewById(R.id.date_text);
			webView=(WebView) findViewById(R.id.webView);
			eventDuration=(TextView) findViewById(R.id.event_duration);
			eventTitle=(TextView) findViewById(R.id.event_title);
			dateText.setTypeface(typeface_light);

			calButton=(ImageButton) findViewById(R.id.calender);
			calButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) 
				{
					// Uses the static positions set by updateUI rather than dateIndex and
					// eventIndex, so it acts on the event last drawn in the header.
					addEvent(ScheduleArray.data.get(date_current_position).getObj().get(event_current_position).getData());
				}
			});
			leftArrow=(ImageButton) findViewById(R.id.left_arrow_date);
			eventLocation=(TextView) findViewById(R.id.event_location);
			eventLocation.setTypeface(typeface_light);
			
			rightArrow=(ImageButton) findViewById(R.id.right_arrow_date);
			rightBlackButton=(ImageButton) findViewById(R.id.right_balck_arrow);
			leftBlackButton=(ImageButton) findViewById(R.id.left_balck_arrow);
			
			event_layout=(ScrollView) findViewById(R.id.event_layout);
			sub_layout=(LinearLayout) findViewById(R.id.sub_layout);
			notFoundView=(TextView) findViewById(R.id.no_content);
			
			leftArrow.setOnClickListener(this);
			rightArrow.setOnClickListener(this);
			
			// ScheduleArray.data is static; clearing it here keeps dates from an earlier visit
			// from mixing with this response.
			ScheduleArray.data.clear();
			
			tv_header  = (TextView)findViewById(R.id.tv_scheduleHeader); 
			try {
				// titleTag sets the header text; the header is hidden when titleTag is absent or
				// noTitle is true.
				Bundle b = getIntent().getExtras();
				if(b!=null){
					if(b.getString("titleTag") !=null){
						tv_header.setText(b.getString("titleTag"));

					}
					
					if(b.getString("titleTag")==null || b.getBoolean("noTitle") ){
						tv_header.setVisibility(View.GONE);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(!isCalendarPresent)
			{
				new AlertDialogUtil(this,this).showDilaog(R.drawable.calendar,"The Calendar Application is missing on this device.", "Warning",
						true);
			}
			// The URL extra is required here; the Request reports its response through
			// onRequestCompleted.
			Log.e("Schedule","FlyInSchedule Url:"+getIntent().getExtras().getString("URL"));
			 new Request(this,this,getIntent().getExtras().getString("URL"));
	}
	
	/**
	 * Shows the logo image and makes it finish the activity, so it works as a back button.
	 */
	private void setTitle() {
		ImageView img_back  = (ImageView)findViewById(R.id.logo_back);
		img_back.setVisibility(View.VISIBLE);//This used as back button
		img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});	}
	/*parse received json*/

	public void receivedContent(String result)
	{
		// Expects an object whose "result" member maps keys to arrays of rows, each row an array
		// of strings with its date at index 3. Rows are grouped by date into ScheduleArray.data in
		// order of first appearance, while list_data_ keeps them grouped by key; dates records the
		// dates seen so far.
		String rowDate = null;
		boolean newDate = false;
		contentReceived = true;
		ArrayList<String> dates = new ArrayList<String>();
		
		try 
		{
			JSONObject object= new JSONObject(result);
			object= object.getJSONObject("result");
			System.out.println("Result: "+object);
			Log.e("", "Response: "+object);

			Iterator iterator = object.keys();
			List<String> list_keys = new ArrayList<String>();

			while (iterator.hasNext()) {
				Log.e("", "URL for Response: 444"+result);

				Object key = iterator.next();
				list_keys.add(key.toString());
			}
			// Sorting gives a fixed order, since JSONObject does not guarantee key order; the
			// order is by string, so "10" sorts before "9".
			Collections.sort(list_keys);
			Log.e("", "list_keys"+":"+list_keys.toString());

			list_data_ = new ArrayList<ArrayList>();
			System.out.println("list_keys.size(): "+list_keys.size());
			for (int m = 0; m < list_keys.size(); m++) {
				list_data_internal = new ArrayList<ScheduleData>();
				ScheduledDate scheduledDate = null;

				Log.e("", "list_keys ### "+":"+m);
				String key = list_keys.get(m);
				Log.e("", "data: "+key);

				JSONArray rows = object.getJSONArray(key);
				if (rows.length()>0) {
					for (int k = 0; k < rows.length(); k++) {
						
						JSONArray row = rows.getJSONArray(k);
						ScheduleData scheduleData = new ScheduleData();
						
						for (int i = 0; i < row.length(); i++)
						{
							String valueString = row.getString(i);
							
							// Every value except the one at index 3 goes to setData, so the date
							// lives on the ScheduledDate and not in the ScheduleData. For a row
							// [a, b, c, d, e, f, g], d is the date and the other six go to
							// setData.
							if(i==3)
							{
								rowDate = valueString;
								
								if(!dates.contains(rowDate))
								{
									newDate = true;
									dates.add(rowDate);
									// A ScheduledDate is created only the first time a date is
									// seen. Later rows with a known date, under this key or a
									// later one, attach to that date's ScheduledDate.
									scheduledDate = new ScheduledDate();
									scheduledDate.setDate(valueString);
									Log.e("","how many times");
								}else
								{
									newDate = false;
									// dates and ScheduleArray.data are appended together, so a
									// date's index in dates is also the index of its
									// ScheduledDate.
									scheduledDate = ScheduleArray.data.get(dates.indexOf(rowDate));
								}
 								
							}else
							{
								scheduleData.setData(valueString);
							}
						}
						
						list_data_internal.add(scheduleData);
						scheduledDate.setObj(scheduleData);
						if(newDate)
						{
						ScheduleArray.data.add(scheduledDate);
						}
					}
					
					
					
					list_data_.add(list_data_internal);
					
					for (int z = 0; z < ScheduleArray.data.size(); z++)
					{
						Log.e("","Listdata: "+ScheduleArray.data.size());
						ArrayList<ScheduleData> sdata = ScheduleArray.data.get(z)
								.getObj();
						for (int t = 0; t < sdata.size(); t++)
						{
							ArrayList<String> sdataObj = sdata.get(t)
									.getData();
							for (int j = 0; j < sdataObj.size(); j++) {
							}
						}
					}
				}

				else {
					// An empty array for a key shows the no-content view, but the remaining keys
					// are still parsed, and updateUI shows the events again if any key has some.
					noContentFound();

				}
			}
			Log.e("", "listdataInternal" + list_data_.size() + " :");

			for (int k = 0; k < list_data_.size(); k++) {
				
				ArrayList<ScheduleData> lists = list_data_.get(k);
				for (int l = 0; l < lists.size(); l++) {
					Log.e("", "listdataInternal ###"+list_data_.get(k).size()+" :"+ lists.get(l).getData().toString());
				}
			}
		}
		
		catch (Exception e) 
		{
			// Any parse error, such as a missing "result" object or a row that is not an array,
			// shows the no-content view and returns before updateUI and the calendar read.
			noContentFound();
			e.printStackTrace();
			return;	
		}
		
		// Draws date 0 first; readCalendardata then loads the calendar titles and draws again so
		// the add/remove icon reflects the calendar.
		updateUI(0, eventIndex);
		updateButtons();
		readCalendardata();
	}
	
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.left_arrow_date:
			dateIndex--;
			// Changing the date resets eventIndex, so each day opens at its first event.
			eventIndex=0;
			if(dateIndex!=-1)
				updateUI(dateIndex,eventIndex);
			break;
		case R.id.right_arrow_date:
			dateIndex++;
			eventIndex=0;
				// No upper bound is checked here; updateUI ignores an index past the last date,
				// and updateButtons hides the right arrow on the last date.
				updateUI(dateIndex,eventIndex);
			break;
		case R.id.earlier_row:
			eventIndex--;
			// Stepping below the first event leaves eventIndex at -1 without redrawing.
			if(eventIndex!=-1)
				updateUI(dateIndex,eventIndex);
			break;
		case R.id.later_row:
			
			eventIndex++;
			updateUI(dateIndex,eventIndex);
			break;
		default:
			break;
		}
	}
	
	/**
	 * dateIndex indexes both list_data_ (one list per response key) and ScheduleArray.data (one
	 * entry per distinct date). An out-of-range dateIndex or eventIndex leaves the shown event
	 * unchanged.
	 */
	private void updateUI(int dateIndex,int eventIndex)
	{
		Log.e("", "Count: "+dateIndex+" Sub: "+eventIndex);
		if(ScheduleArray.data.size()==0){
			noContentFound();
		}else{
		event_layout.setVisibility(View.VISIBLE);
		sub_layout.setVisibility(View.VISIBLE);
		notFoundView.setVisibility(View.GONE);
		Log.e("", "Listdata size: "+list_data_.size());

		if(dateIndex<list_data_.size())
		{
			ListAdapterData adapter_data= new ListAdapterData(list_data_.get(dateIndex));
			list_event.setAdapter(adapter_data);
		}
		
		try
		{
			if(dateIndex<ScheduleArray.data.size())
			{
				maxValue_of_date = ScheduleArray.data.size();
				ArrayList<ScheduleData> data = ScheduleArray.data.get(dateIndex).getObj();
				
				Log.e("", "Data inside object: "+ScheduleArray.data.toString());
				// The positions and max values change only inside this branch, so updateButtons
				// always reflects the last pair of indexes that were both in range.
				if(eventIndex<data.size())
				{
					maxValue_of_event=data.size();
					event_current_position=eventIndex;
					date_current_position=dateIndex;
					updateButtons();
					ArrayList<String> list = data.get(eventIndex).getData();
					Log.e("", "Data inside list object: "+list.toString());
					dateText.setText(formatDate(ScheduleArray.data.get(dateIndex).getDate()));
					
					eventDate = fetchDate(ScheduleArray.data.get(dateIndex).getDate());
					
					String _eventTime = null;
					
					for (int j = 0; j < list.size(); j++) 
					{
						// Positions in the event's data list: 0 is not shown, 1 is the title, 2
						// the HTML description, 3 the start time, 4 the end time and 5 the
						// location.
						switch (j)
						{
						case 0:

							break;

						case 1:
							eventTitle.setText(list.get(j));
							eventTitleData=list.get(j);
							break;

						case 2:
							// The WebView is stopped and given an empty asset page before the new
							// HTML is loaded, so the previous event's description is gone first.
							webView.stopLoading();
							webView.clearView();
							webView.setVisibility(View.GONE);
							
							webView.loadUrl("file:///android_asset/Empty.html");
							webView.setVisibility(WebView.VISIBLE);
							
							webView.loadDataWithBaseURL(null,list.get(j),"text/html", "utf-8", null);
							
							System.out.println("called");
							
							eventDescription = list.get(j);
							
							break;

						case 3:
							_eventTime =  list.get(j);
							start_time = list.get(j);
							break;

						case 4:
								// With start "9:00 AM" and end "10:30 AM" this shows "9:00 AM -
								// 10:30 AM"; start_time and end_time are kept for addEvent.
								_eventTime+=" - "+list.get(j);
								eventDuration.setText(_eventTime);
								end_time = list.get(j);
							break;

						case 5:
							eventLocation.setText(list.get(j));
							eventLocationData=list.get(j);
							break;

						default:
							break;
						}
						
					}
					
					
				}
			
			}
		}catch(Exception ex)
		{
			// A date string that fails to parse or a short data list ends the filling here; the
			// calendar icon below is still updated.
			ex.printStackTrace();
		}
	if(isCalendarPresent)
	{
		// checkTheEvent also records position, which addEvent uses to open the existing event.
		if(checkTheEvent())
		{
			calButton.setImageResource(R.drawable.removeevnt);
		}
		else
		{
			calButton.setImageResource(R.drawable.addevent);
		}
	}
		
		}
	}
	
	private void updateButtons()
	{
		// Each button group is hidden at its edge. With 3 events and event_current_position 2,
		// earlier shows and later hides. With a single event both hide, because the count of 1 is
		// checked before the position.
		if(maxValue_of_event==1)
		{
				earlier.setVisibility(View.INVISIBLE);
				later.setVisibility(View.INVISIBLE);
				line.setVisibility(View.INVISIBLE);
		}else if(event_current_position==0)
		{
				earlier.setVisibility(View.INVISIBLE);
				later.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
		}else if(event_current_position==maxValue_of_event-1)
		{
				earlier.setVisibility(View.VISIBLE);
				later.setVisibility(View.INVISIBLE);
				line.setVisibility(View.VISIBLE);
		}else
		{
				earlier.setVisibility(View.VISIBLE);
				later.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
		}
		if(maxValue_of_date==1)
		{
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		}else if(date_current_position==0)
		{
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}else if(date_current_position==maxValue_of_date-1)
		{
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		}else
		{
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}
	}
	
	/*add events to calendar*/
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void addEvent(ArrayList<String> arrayList) 
	{
		// A non-empty list replaces the title, description, location and times with its values at
		// 1, 2, 5, 3 and 4. eventDate stays the date last drawn by updateUI, so an event picked
		// from the list is booked on the shown date.
		if(arrayList.size()>0)
		{
			eventTitleData = arrayList.get(1);
			eventDescription = arrayList.get(2);
			eventLocationData = arrayList.get(5);
			start_time = arrayList.get(3);
			end_time = arrayList.get(4);
		}
		
		Log.e("", "Event date: "+eventDate+":"+start_time+":"+end_time);
		
		if(isCalendarPresent)
		{
			// An event whose title is already in the calendar is opened for viewing by its id at
			// position; otherwise the calendar's edit screen opens prefilled. Both use request
			// code 200, and onActivityResult rereads the calendar on return.
			if(!checkTheEvent())
			{
				try
				{
					// Create new event. // 
					Intent intent = new Intent(Intent.ACTION_EDIT); 
					intent.setType("vnd.android.cursor.item/event"); 
					intent.putExtra("title",eventTitleData); 
					intent.putExtra("description",eventDescription); 
					intent.putExtra("eventLocation",eventLocationData); 

					intent.putExtra("beginTime",convertMilliseconds(eventDate, start_time));
					intent.putExtra("endTime",convertMilliseconds(eventDate, end_time));
					startActivityForResult(intent, 200);
					
					convertMilliseconds(eventDate, start_time);
					
				} 
				catch (Exception e) 
				{
					// startActivityForResult throws when no activity handles the edit intent, and
					// that case is reported as a missing calendar application.
					e.printStackTrace();
					new AlertDialogUtil(Schedule.this,this).showDilaog(R.drawable.calendar,"The Calendar Application is missing on this device.", "Warning",
							true);

				}

			}
			else
			{
				Intent intent = new Intent(Intent.ACTION_VIEW); 
				intent.setType("vnd.android.cursor.item/event"); 
				intent.setData(Uri.parse("content://com.android.calendar/events/"+String.valueOf(CustomCalendar.eventID.get(position)))); 
				intent.putExtra("beginTime",convertMilliseconds(eventDate, start_time));
				intent.putExtra("endTime",convertMilliseconds(eventDate, end_time));
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivityForResult(intent, 200);
			}
		}
	}
	
	/*date formate to show on top*/
	private String formatDate(String date_)
	{
		// Parses a yyyy-MM-dd string and rebuilds it in the default locale as the short month
		// name, a dot, the two-digit day, a comma and the four-digit year. If parsing fails, d1
		// stays null and format throws, which the catch in updateUI absorbs.
		String convertedDate = null;
		
		Date d1 = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		
		try
		{
			d1=formatter.parse(date_);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		formatter.applyPattern("MMM");
				
		convertedDate=formatter.format(d1);
		
		formatter.applyPattern("dd");
		convertedDate+=". "+formatter.format(d1);
		
		formatter.applyPattern("yyyy");
		convertedDate+=", "+formatter.format(d1);
		
		return convertedDate;
	}
	private String fetchDate(String date_)
	{
		// Parsing and re-formatting with the same pattern normalizes the text, so a one-digit
		// month or day comes back zero-padded. A failed parse leaves d1 null and format throws, as
		// in formatDate.
		Date d1 = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		
		try
		{
			d1=formatter.parse(date_);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		formatter.applyPattern("yyyy-MM-dd");
				
		return formatter.format(d1);
	}
	/*convert in millisecond*/
	private Long convertMilliseconds(String date_,String time) 
	{	
		// Joins date and time with a space and parses them with a 12-hour pattern in Locale.US, so
		// the time needs an AM/PM marker; "07:30 PM" gives hour 19 on that date in the default
		// time zone. Returns epoch milliseconds, or null when parsing fails.
		String dateTime = null;
		Date d1 = null;
		
		dateTime=date_+" "+time;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa",Locale.US);
		try
		{
			d1=formatter.parse(dateTime);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		formatter.applyPattern("yyyy-MM-dd hh:mm");
		
		return d1==null?null:d1.getTime();
	}
	
	/*matches in calendar table for event existions.*/
	private boolean checkTheEvent()
	{
		// Matches the exact title against the titles loaded by CustomCalendar.readCalendar; on a
		// match, position becomes the index of the first matching title.
		boolean check=false;
		if(CustomCalendar.nameOfEvent.contains(eventTitleData))
		{
			position=CustomCalendar.nameOfEvent.indexOf(eventTitleData);
			check=true;
		}
		return check;
	}
	
	private boolean checkTheEvent(String titleData)
	{
		// Matching uses the eventTitleData field; getView sets that field to the row's title just
		// before calling, so the result follows that row.
		boolean check=false;
		if(CustomCalendar.nameOfEvent.contains(eventTitleData))
		{
			position=CustomCalendar.nameOfEvent.indexOf(eventTitleData);
			check=true;
		}
		return check;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Rereads the calendar for every result, since the event may have been saved or deleted,
		// then redraws so the icon follows.
		CustomCalendar.readCalendar(this);
		updateUI(dateIndex,eventIndex);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override 
	public void onResume()
	{
		// Skipped on the first resume, before the response has arrived; later resumes pick up
		// calendar changes made elsewhere and redraw.
		if(isCalendarPresent&&contentReceived)
		{
		CustomCalendar.readCalendar(this);
		updateUI(dateIndex,eventIndex);	
		}
		
		
		super.onResume();
	}
private void readCalendardata()
{
	 // Loads the calendar's event titles and ids before redrawing, so updateUI can choose the add
	 // or remove icon.
	 if(isCalendarPresent)
	 {
		 CustomCalendar.readCalendar(this);
	 }
	 updateUI(dateIndex,eventIndex);
}

	/**
	 * The missing-calendar dialog needs no response, so its button callbacks are empty.
	 */
	@Override
	public void onNegativeButtton() 
	{
		
	}

	@Override
	public void onPostiveButton() {
		
	}
	
	@Override
	public void onNeutralButton() {
	}
	
	
	/*list data adapter for list view*/
	class ListAdapterData extends BaseAdapter
	{
		/**
		 * Holds the events of one key's group; _eventTime and list are scratch fields that each
		 * getView call overwrites.
		 */
		String _eventTime;
		ArrayList<ScheduleData> list_adapter_data;
		ArrayList<String> list;
		
		public ListAdapterData(ArrayList arrayList)
		{
			list_adapter_data=arrayList;
		}

		@Override
		public int getCount() {
			
			return list_adapter_data.size();
		}

		@Override
		public Object getItem(int arg0) {
			
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			
			return 0;
		}

		@Override
		public View getView(final int pos, View arg1, ViewGroup arg2) {
			
			View view =getLayoutInflater().inflate(R.layout.event_list_data, null);
			LinearLayout lnr_list_event=(LinearLayout)view.findViewById(R.id.lnr_list_event);
			lnr_list_event.setTag(pos);
			list=list_adapter_data.get(pos).getData();
			// Odd positions get a light tint and even ones white, so the rows alternate.
			if(pos%2 != 0)
			{	lnr_list_event.setBackgroundColor(Color.parseColor("#E8F0F5"));
			}
			else
			{
				lnr_list_event.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			
			lnr_list_event.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) 
				{
					Log.e("","Listclick data"+list_adapter_data.get(pos).getData().get(1));
					// The row's data goes to ConstantValues.detail_list_schedule for EventDetails
					// to read, and the date shown in the header is passed as eventdate.
					ConstantValues.detail_list_schedule=list_adapter_data.get(pos).getData();
					
					Intent intent = new Intent(getApplicationContext(), EventDetails.class);
					intent.putExtra("eventdate",eventDate);
					startActivity(intent);

				}
			});
			
			TextView eventDuration=(TextView) view.findViewById(R.id.event_duration);
			TextView eventTitle=(TextView) view.findViewById(R.id.event_title);
			ImageButton calButton=(ImageButton) view.findViewById(R.id.calender);
			calButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) 
				{
					addEvent(list_adapter_data.get(pos).getData());
				}
			});
			TextView eventLocation=(TextView) view.findViewById(R.id.event_location);
			
			eventDuration.setTypeface(typeface_light);
			eventTitle.setTypeface(typeface_light);
			eventLocation.setTypeface(typeface_light);
			
			for (int j = 0; j < list.size(); j++) 
			{
				
				switch (j)
				{
					case 0:
				
				break;
				
				case 1:
					eventTitle.setText(list.get(j));
					// As rows render, getView also writes the activity's eventTitleData,
					// start_time, end_time and eventLocationData, which addEvent and checkTheEvent
					// read.
					eventTitleData=list.get(j);
					break;
					
				case 3:
					_eventTime =  list.get(j);
					start_time = list.get(j);
					break;
					
				case 4:
						// Only the start time is shown, since _eventTime holds the value from
						// index 3; "10:00 am" becomes "10:00 a.m.", and because the replacement is
						// case-sensitive, "AM" stays as it is.
						_eventTime =  _eventTime.replace("am", "a.m.");
						_eventTime =  _eventTime.replace("pm", "p.m.");
						eventDuration.setText(_eventTime);
						end_time = list.get(j);
					break;
				case 5:
					eventLocation.setText(list.get(j));
					eventLocationData=list.get(j);
					System.out.println("Event Location data: "+list.get(j));
					break;
					
				default:
					break;
				
				}
			}
			// Chooses the add or remove icon by whether this title is already in the calendar.
			if(checkTheEvent(eventTitle.getText().toString()))
			{
				calButton.setImageResource(R.drawable.removeevnt);
			}
			else
			{
				calButton.setImageResource(R.drawable.addevent);
			}
			return view;
		}
		
	}
	
	@Override
	public void onRequestCompleted(String data) {
		
		// Called by the Request with the response text, which is parsed and drawn.
		receivedContent(data);
		
		
	}

	private void noContentFound()
	{
		
		// Hides the event header and list and shows the no-content text; updateUI reverses this
		// whenever dates exist.
		event_layout.setVisibility(View.GONE);
		sub_layout.setVisibility(View.GONE);
		notFoundView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		
		if (tracker != null) {
			// Sends a screen view named "Schedule List"; activityStart here and activityStop in
			// onStop bracket the visible session for EasyTracker.
			tracker.set("&cd","Schedule List" );//setting the screen name
			tracker.send(MapBuilder.createAppView().build());
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

	}
	
	
	
}
