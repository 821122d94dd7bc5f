package com.torrolia.app.android.ui;

import android.app.ListActivity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Base list activity whose content and sub title are passed through the
 * intent extras, either as values or as resource ids.
 */
public class SuperSelectorPage extends ListActivity {
	/**
	 * public names of constants used to send information between Activity.
	 */
	public static final String SUBTITLE = "subtitle", URL = "url",
			IS_LOCAL = "islocal", LOCAL_CONTENT = "localContent";
	private Bundle bundle;

	/**
	 * Subclasses call this with their own layout. The custom title must be requested before
	 * setContentView, and its layout is set after. Phones are locked to portrait; tablets may
	 * rotate.
	 */
	protected void onCreate(Bundle savedInstanceState, int layout) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.navigation_layout);
		// This activity must be started with extras, because every getter below dereferences
		// bundle.
		bundle = getIntent().getExtras();
		if (!getResources().getBoolean(R.bool.deviceIsTablet))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setTitle();
	}

	/**
	 * To set the title of the user interface including its sub title
	 */
	protected void setTitle() {
		TextView subTitle = (TextView) findViewById(R.id.title);
		subTitle.setText(getSubTitle());
		TextView img_back = (TextView) findViewById(R.id.backButton);
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	/**
	 * To switch off the display for sub title
	 * 
	 * @param shouldPrint
	 *            <br>
	 *            <b>if <code>true</code></b>, then print the sub title <br>
	 *            <b>else <code>false</code></b>, then switch off the display
	 *            for sub title<br>
	 */
	protected void isSubTitlePresent(boolean shouldPrint) {
		TextView subTitle = (TextView) findViewById(R.id.title);
		subTitle.setText(getSubTitle());
		if (shouldPrint)
			subTitle.setVisibility(View.VISIBLE);
		else
			subTitle.setVisibility(View.GONE);
	}

	/**
	 * Gets the sub title of listview.
	 * 
	 * @return a String containing the sub title
	 */
	protected String getSubTitle() {

		/*
		 * The sub title may be passed either as a String or as a string
		 * resource id.
		 */
		if (bundle.get(SUBTITLE) instanceof Integer) {
			return getString(((Integer) bundle.get(SUBTITLE)).intValue());
		}
		return bundle.getString(SUBTITLE);

	}

	/**
	 * Gets the url passed to this page.
	 * 
	 * @return a String containing the url
	 */
	protected String getUrl() {

		return bundle.getString(URL);

	}

	/**
	 * Check whether Local content is fetched or not.
	 * 
	 * @return the is-local extra
	 */
	protected boolean isLocal() {
		return bundle.getBoolean(IS_LOCAL);
	}

	/**
	 * Get the local content, either from a string-array resource id or a
	 * String array passed directly.
	 * 
	 * @return a String array containing local content
	 */
	protected String[] getLocalContent() {
		// A missing key yields null, which setSelectorAdapter shows as the no-content view.
		if (bundle.get(LOCAL_CONTENT) instanceof Integer)
			return getResources().getStringArray(
					bundle.getInt(LOCAL_CONTENT));
		return bundle.getStringArray(LOCAL_CONTENT);

	}

	/**
	 * Gets the extras passed with the intent that started this activity.
	 * 
	 * @return a Bundle containing information extracted from intent.
	 */
	protected Bundle getbundle() {
		return bundle;

	}

	/**
	 * To display the contents of <code>String[]</code> retrieved from local
	 * resource or fetched from Internet on listView.
	 * 
	 * @param listAdapterContent
	 *            (String array).
	 */
	protected void setSelectorAdapter(String[] listAdapterContent) {
		// Null and empty arrays are treated the same: the list is hidden and the text1 view is
		// shown instead.
		if (listAdapterContent == null)
			noContentFound();
		else if (listAdapterContent.length == 0)
			noContentFound();
		else {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.selector_page_row, R.id.lable,
					listAdapterContent);
			getListView().setAdapter(adapter);
		}

	}

	/**
	 * To display the contents of <code>Object[]</code> retrieved from local
	 * resource or fetched from Internet on listView.
	 * 
	 * @param listAdapterContent
	 *            (Object array).
	 */
	protected void setSelectorAdapter(Object[] listAdapterContent) {
		if (listAdapterContent == null)
			noContentFound();
		else if (listAdapterContent.length == 0)
			noContentFound();
		else {
			// Each element is shown through its toString() in the R.id.lable view of
			// selector_page_row.
			ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(this,
					R.layout.selector_page_row, R.id.lable,
					listAdapterContent);
			getListView().setAdapter(adapter);
		}

	}

	/**
	 * Hides the list and reveals the text1 view.
	 */
	protected void noContentFound() {
		View listview = getListView();
		listview.setVisibility(View.GONE);
		View noContent = findViewById(R.id.text1);
		noContent.setVisibility(View.VISIBLE);

	}
	/**
	 * override the on start activity auto tracking code 
	 */
	@Override
	protected void onStart() {
		// Analytics starts before super.onStart and, in onStop, stops before super.onStop.
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}
}
