/*
 * Serves as a list screen base class that reads the launching intent's extras once in onCreate and
 * exposes them through small getters. It also draws a title bar whose back image finishes the
 * activity. Subclasses fill the list through setSelectorAdapter, which shows the empty-content
 * view instead when given null or an empty array. Analytics tracking starts and stops with the
 * activity's visible lifetime.
 */
package com.torrolia.app.android.ui;

import android.app.ListActivity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

public class SelectorActivity extends ListActivity {

	private Bundle bundle;
	LinearLayout navigation;
	/**
	 * Extra keys shared with callers: SlidingMenuScreen fills fragment arguments with URL,
	 * IS_LOCAL and SUBTITLE.
	 */
	public	static final String  URL		 	 =    "url" ;
	public	static final String  SUBTITLE	 	 =    "subtitle" ;
	public	static final String  IS_LOCAL	 =    "islocal";
	public	static final String  LOCAL_CONTENT	 =    "localContent";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selector_screen);
		navigation = (LinearLayout) findViewById(R.id.navigation);
		navigation.setVisibility(View.VISIBLE);
		bundle = getIntent().getExtras();
		// Phones are locked to portrait, and tablets keep free rotation.
		if (!getResources().getBoolean(R.bool.deviceIsTablet)) 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setTitle();
	}
	
	 /**
	  * Variant for subclasses that supply their own layout. requestWindowFeature must come before
	  * setContentView, and setFeatureInt must come after it, for the navigation_layout title bar
	  * to appear.
	  */
	 protected void onCreate(Bundle savedInstanceState,int layout) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.navigation_layout);
		bundle = getIntent().getExtras();
		if (!getResources().getBoolean(R.bool.deviceIsTablet)) 
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setTitle();
	}
	protected void setTitle()
	{
		TextView subTitle = (TextView)findViewById(R.id.title);
		subTitle.setText(getSubTitle());
		ImageView img_back = (ImageView)findViewById(R.id.logo_menu);
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(new View.OnClickListener()  {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}
	protected String getSubTitle() {
		  // SUBTITLE may hold either a string resource id, as SlidingMenuScreen stores, or plain
		  // text. An Integer is resolved through getString, and anything else is read as a String.
		  return	  bundle.get(SUBTITLE) instanceof Integer ? getString((Integer)bundle.get(SUBTITLE)) :  bundle.getString(SUBTITLE);
	}
	protected String getUrl() {
		  return  bundle.getString(URL);
	}

	protected boolean isLocal() {
		return	  bundle.getBoolean(IS_LOCAL);
	}
	protected String[] getLocalContent() {
		return	  bundle.getStringArray(LOCAL_CONTENT);
	}
	protected Bundle getbundle() {
		   return bundle;
	}
	
	
	/**
	 * Null and empty input both leave the list hidden, with the text1 view shown instead.
	 */
	protected void setSelectorAdapter(String []listAdapterContent)
	{
		if(listAdapterContent == null)
		{
			noContentFound();
		}
		else if(listAdapterContent.length == 0)
			{
			noContentFound();
			}
			else
			{
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						R.layout.selector_page_row,R.id.lable, listAdapterContent);
				getListView().setAdapter(adapter);
			}
	}
	protected void noContentFound(){
		getListView().setVisibility(View.GONE);
		findViewById(R.id.text1).setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onStart() {
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}
	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}


	   
}
