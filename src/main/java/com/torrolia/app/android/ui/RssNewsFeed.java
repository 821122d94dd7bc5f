/*
 * Shows HR news feed titles in a pull-to-refresh list and opens a tapped entry's link in
 * WebActivity. onCreate builds an RSS request from the bundle's NewsFeed URL and runs RssService,
 * which calls back onRequestCompleted. That method collects the entry titles in feed order and
 * passes them to setSelectorAdapter, which shows the first 20 and keeps the rest in total_data.
 * Each pull-up adds up to ten more titles, with count tracking how many are shown, and the adapter
 * ends the refresh when it draws the last row. Clicks rely on entries staying in the same order as
 * the titles.
 */
package com.torrolia.app.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtetor.android.xmlparser.XMLParser;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivivia.app.android.services.AllService;
import com.mivivia.app.android.services.CallBackArralist;
import com.mivivia.app.android.services.FinalResult;
import com.mivivia.app.android.services.FontStyle;
import com.mivivia.app.android.services.IFARequest;
import com.mivivia.app.android.services.RssService;
import com.torrolia.app.android.fragments.SuperWebViewFragment;
import com.torrolia.app.android.fragments.WebActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public class RssNewsFeed extends Activity implements CallBackArralist,
		AdapterView.OnItemClickListener {
	public static final String IS_LOCAL = "islocal";
	public static final String SUBTITLE = "subtitle";
	public static final String LOCAL_CONTENT = "localContent";
	public static final String URL = "url";
	
	/**
	 * Number of titles currently shown; it starts at 20 to match the first batch set by
	 * setSelectorAdapter.
	 */
	int count=20;
	String[] adapterdata;
	String[] total_data;
	
	
	/**
	 * Kept from the last response so a click can look up the link and title behind a row.
	 */
	private List<XMLParser.Entry> entries;
	PullToRefreshListView refreshList;
	ImageView logo_back;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rss_selector_screen);
		refreshList=(PullToRefreshListView)findViewById(R.id.list);
		
		
  	  // Assigned here before anything reads it through getUrl, isLocal or getLocalContent.
  	  bundle=getIntent().getExtras();
  		
  		Log.e("", "onCreateView");
  		TextView subTitle = (TextView) findViewById(R.id.title);
  		subTitle.setText(getSubTitle());
		logo_back=(ImageView)findViewById(R.id.logo_back);
		
		
		logo_back.setVisibility(View.VISIBLE);
		
		logo_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		ResourceBundle resource = ResourceBundle
				.getBundle(getString(R.string.serviceResourceBundleName));

		
		
		String newsFeedUrl = resource.getString("NewsFeed");
		IFARequest request = new IFARequest(newsFeedUrl,"RSS",AllService.HR_NEWS);
		
		
		
		RssService service = new RssService(this,this);
		service.execute(request);
		


		// Only a pull up at the bottom triggers a refresh, matching the append-more behaviour
		// below.
		refreshList.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

		refreshList.setOnItemClickListener(this);
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
					
					// Before the feed has loaded, or when it failed, there is nothing to add.
					if(total_data==null)
					{
						refreshList.onRefreshComplete();
						return;
					}
					// Each pull adds the next titles, up to 10, while some are not shown yet. With 45
					// titles, successive pulls show 30, 40 and then 45.
					if(total_data.length>count)
					{
						adapterdata=new String[Math.min(count+10,total_data.length)];

						for(int i=0;i<total_data.length;i++)
						{
							if(i<count+10)
							{
								adapterdata[i]=total_data[i];
							}	
						}
						refreshList.setAdapter(new BaseAdpterss(adapterdata));
						count=adapterdata.length;
					}
					else
					{
						// Nothing is left to add, so the same titles are set again; drawing the
						// last row in BaseAdpterss then calls onRefreshComplete to stop the
						// indicator.
						refreshList.setAdapter(new BaseAdpterss(adapterdata));
					}
			}
		});
		
	}
	
	
	protected String getSubTitle() {
		return ("HR News");
	}

	protected String getUrl() {
		return bundle.getString(URL);
	}

	protected boolean isLocal() {
		return bundle.getBoolean(IS_LOCAL);
	}

	protected String[] getLocalContent() {

		// LOCAL_CONTENT may hold either a string-array resource id or the string array itself.
		return bundle.get(LOCAL_CONTENT) instanceof Integer ? getResources()
				.getStringArray(bundle.getInt(LOCAL_CONTENT)) : bundle
				.getStringArray(LOCAL_CONTENT);
	}
	
	Bundle bundle;
	ArrayAdapter<String> adapter;
	
	protected Bundle getbundle()
	{
		return bundle;
	}
	
	protected void setSelectorAdapter(final String[] adapterContent) {
		Log.e("", "Adpter data:" + adapterContent.toString());

		
		if(adapterContent==null)
		{
			noContentFound();
		}
		else if(adapterContent.length==0)
		{
			noContentFound();	
		}
		else
		{
			

			// Caps the first batch at 20: with 45 titles, indices 0 to 19 are copied and the full
			// array is kept in total_data for later pulls.
			if(adapterContent.length>20)
			{
				adapterdata=new String[20];
			}
			else
			{
				adapterdata=new String[adapterContent.length];
			}

			for(int i=0;i<adapterContent.length;i++)
			{
				if(i<20)
				{
					adapterdata[i]=adapterContent[i];
				}	
			}
			
			total_data=adapterContent;
			
			refreshList.setAdapter(new BaseAdpterss(adapterdata));	
		}
	}
	
	/**
	 * Only reports missing or empty content; a non-empty Object array shows nothing.
	 */
	protected void setSelectorAdapter(Object[] adapterContent) {


		
		if(adapterContent==null)
		{
			noContentFound();
		}
		else if(adapterContent.length==0)
		{
			noContentFound();	
		}
	}
	
	
	

	protected void noContentFound()
	{
		Log.e("", "Adpter data:no content");

		refreshList.setVisibility(View.GONE);
	}
	
	
	
	/**
	 * Adapter over a plain title array; getItem and getItemId return fixed values, so clicks rely
	 * on position alone.
	 */
	class BaseAdpterss extends BaseAdapter
	{
		public BaseAdpterss(String[] titles) {
			options=titles;
		}
		
		String[] options;

		public int getCount() {
			Log.e("", "Adpter data:no inside object"+options.length);
			
			return options.length;
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(final int pos, View convertView, ViewGroup arg2) {
			Log.e("", "Adpter data:" + pos);

			
			View view=getLayoutInflater().inflate(R.layout.spread, null);
			ImageView img_title=(ImageView)view.findViewById(R.id.img_title);
			LinearLayout lnr_spread=(LinearLayout)view.findViewById(R.id.lnr_spread);
			
			// Odd positions get the tinted background, giving alternating row colours; the row's
			// image and line views are always hidden.
			if (pos % 2 != 0) {
				
				lnr_spread.setBackgroundColor(Color.parseColor("#E8F0F5"));
									
			} else {
				lnr_spread.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			img_title.setVisibility(View.GONE);
			
			
			TextView text=(TextView)view.findViewById(R.id.text_title);
			text.setLines(6);
			text.setText(options[pos]);
			
			TextView line_text=(TextView)view.findViewById(R.id.line_text);
			line_text.setVisibility(View.GONE);
			
			// Drawing the last row signals that a refresh has rendered, so the pull indicator is
			// released here; this also runs on the first display.
			if(pos==options.length-1)
			{
				refreshList.onRefreshComplete();
				
				
				Log.e("", "Completed: ");

			}
			text.setTypeface(FontStyle.getOPensasRegular(getApplicationContext()));
			
			return view;
		}

	}

	protected void noContent() {

	}

	protected void noContentByException() {
		
	}

	@Override
	public void onRequestCompleted(ArrayList<FinalResult> result) {
		try{
		// Only the first FinalResult is used, and nothing is shown when it has no RSS content.
		if(result.size()>0)
		{
			FinalResult result_=result.get(0);
			if(result_.getRssHTMLContent()!=null)
			{
				
				String[] array = new String[result_.getRssHTMLContent().size()];
				int i = 0;
				entries = result_.getRssHTMLContent();
				for (XMLParser.Entry entry : result_.getRssHTMLContent()) {
					array[i++] = entry.title;
				}
				
				setSelectorAdapter(array);
			}
		}
		}
		catch(Exception e)
		{
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Bundle bundle = new Bundle();
		bundle.clear();
		// The list position is one past the entry index, so position 1 opens entries.get(0); title
		// and link come from the same entry.
		bundle.putString("linkorservice", entries.get(position-1).link);
		bundle.putBoolean("hideTitle",true);
		bundle.putInt("type", SuperWebViewFragment.TYPE_LOCAL_LINK);
		Log.e("", "onitemclick");
		bundle.putString("title", entries.get(position-1).title);
		startActivity(new Intent(this, WebActivity.class).putExtras(bundle));

	
	}
	
	  @Override
	    protected void onStart() {
	        super.onStart();
	        // Send a screen view when the Activity is displayed to the user.
	        EasyTracker.getInstance(this).activityStart(this);
	        // Names the screen for the app view sent on the next line.
	        EasyTracker.getInstance(this).set("&cd", "HR News feeds");
	        EasyTracker.getInstance(this).send(MapBuilder.createAppView().build());
	    }

	    @Override
	    protected void onStop() {
	        super.onStop();
	        // Stop the analytics tracking
	        EasyTracker.getInstance(this).activityStop(this);
	    }

}
