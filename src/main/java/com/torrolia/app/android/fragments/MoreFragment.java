/*
 * Shows a list of titles fetched from the address in the url argument and opens each entry's
 * content when tapped. onCreateView sets the title and starts a Request, which calls back into
 * onRequestCompleted. That method parses the "result" array, keeps it in resultJsonArray and
 * builds row_titles with an extra "HR News" row. onItemClick maps a tapped row back to an index in
 * resultJsonArray, or opens RssNewsFeed for the "HR News" row, and startActivityForObject hands
 * the chosen entry to TakingActionActivity.
 */
package com.torrolia.app.android.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivia.app.android.services.CallBackListener;
import com.mivivia.app.android.services.Request;
import com.torrolia.app.android.ui.R;
import com.torrolia.app.android.ui.RssNewsFeed;
import com.torrolia.app.android.ui.SuperWebViewActivity;
import com.torrolia.app.android.ui.TakingActionActivity;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MoreFragment extends Fragment implements AdapterView.OnItemClickListener,
		CallBackListener {

	/**
	 * Argument keys: URL names the request address read by getUrl() and SUBTITLE the screen title,
	 * stored either as a string resource id or as text.
	 */
	public static final String URL = "url";
	public static final String SUBTITLE = "subtitle";
	public static final String IS_LOCAL = "islocal";
	public static final String LOCAL_CONTENT = "localContent";

	private Bundle bundle;
	TextView title;
	private Typeface typeface;
	String title_string;
	TextView textview_nocontent;
	ListView listview_;
	private  RelativeLayout rel_noContent;
	/**
	 * Parsed "result" entries, looked up by row position; after the "HR News" row the index is one
	 * less than the row position.
	 */
	JSONArray resultJsonArray;
	ArrayList<String> row_titles;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = getActivity().getLayoutInflater().inflate(
				R.layout.selector_screen, null);
		title = (TextView) view.findViewById(R.id.title);
		typeface = Typeface.createFromAsset(getActivity().getAssets(),
				"OpenSans-Regular.ttf");
		title.setTypeface(typeface);
		listview_ = (ListView) view.findViewById(R.id.list);
		listview_.setOnItemClickListener(this);
		textview_nocontent = (TextView) view.findViewById(R.id.text1);
		rel_noContent = (RelativeLayout) view.findViewById(R.id.rel_noContent);
		bundle = getArguments();
		row_titles = new ArrayList<String>();
		
		if (bundle != null) {
			// Here SUBTITLE is read as a string resource id, while getSubTitle also accepts plain
			// text.
			title_string = getString(bundle.getInt(SUBTITLE));
			title.setText(title_string);
		}

		// getUrl() reads the url argument, so arguments must be set before the view is created;
		// the response arrives in onRequestCompleted.
		new Request(getActivity(), this, getUrl());

		return view;
	}

	/**
	 * Joins SERVICE_URL and the entry named by path, both from the "mivivia" bundle.
	 * ResourceBundle.getString throws MissingResourceException for an absent key.
	 */
	private String getUrl(String path) {
		final ResourceBundle getURL = ResourceBundle
				.getBundle("mivivia");
		String url =  getURL.getString("SERVICE_URL");

		url += getURL.getString(path);

		return url;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	protected String getSubTitle() {

		return bundle.get(SUBTITLE) instanceof Integer ? getString(bundle
				.getInt(SUBTITLE)) : bundle.getString(SUBTITLE);
	}

	public static Fragment getFragment() {
		return new MoreFragment();
	}

	protected String getUrl() {
		return bundle.getString(URL);
	}

	@Override
	public void onRequestCompleted(String content) {
		// Every result entry must carry a "title"; a missing one throws JSONException and the
		// no-content layout is shown.
		try {
			JSONObject job = new JSONObject(content);
			resultJsonArray = job.getJSONArray("result");
			String[] titles = new String[resultJsonArray.length()];
			
			for (int i = 0; i < resultJsonArray.length(); i++) {
				titles[i] = resultJsonArray.getJSONObject(i).getString("title");
			}
			
			// the "HR News" entry is inserted as the second row
			row_titles.clear();
			// The extra row appears only when there are at least two titles: titles A, B, C give
			// rows A, HR News, B, C, while a single title A gives just A.
			for (int i = 0; i < titles.length; i++) {
				if(i==1){
				row_titles.add("HR News");}
				row_titles.add(titles[i]);
			}
			
			String[] result_array = new String[row_titles.size()];
			for (int i = 0; i < row_titles.size(); i++) {
				result_array[i] = row_titles.get(i);
			}
			
			 // An empty "result" array yields an empty row list, which setSelectorAdapter turns
			 // into the no-content layout.
			 setSelectorAdapter(result_array);
			
		} catch (JSONException e) {
			e.printStackTrace();
			noContentFound();
		}
	}

	/**
	 * this method set adapter to view with given content. the content can be
	 * dynamic or local.
	 * 
	 * @param adapterContent
	 */
	protected void setSelectorAdapter(String[] adapterContent) {

		if (adapterContent == null)
			noContentFound();
		else if (adapterContent.length == 0)
			noContentFound();
		else {
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getActivity(), R.layout.selector_page_row, R.id.lable,
					adapterContent);

			listview_.setAdapter(adapter);
		}
	}

	protected void noContentFound() {
		listview_.setVisibility(View.GONE);
		rel_noContent.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(final AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// Any exception while handling a tap is printed and the tap is otherwise ignored.
		try {

			// resultJsonArray stays null until a response is parsed, so taps before then do nothing.
			if (resultJsonArray != null) {
				if(row_titles.contains("HR News")){
					
					if(position == 1){
						
						startActivity(new Intent(getActivity(), RssNewsFeed.class));
						                       	
					}else{
						// rows after "HR News" are shifted by one
						if(position > 1)
							position = position -1;
						// With rows A, HR News, B, C, a tap on position 3 becomes index 2 and
						// opens C; position 0 is left unchanged.
						startActivityForObject(position);
					}
				}else
				startActivityForObject(position);
			}

		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Opens TakingActionActivity for the result entry at position. "html_desc" is preferred over "url"
	 * when present.
	 */
	private void startActivityForObject(int position){
		// This local bundle only builds the intent extras; getSubTitle below still reads the
		// fragment's argument bundle.
		final Bundle bundle = new Bundle();

		try {
			
			final JSONObject object = resultJsonArray
					.getJSONObject(position);
			
			if(object.has("html_desc")){
				bundle.putString("linkorservice",
						object.getString("html_desc"));
				
			}
			else{
				bundle.putString("linkorservice",
					 object.getString("url"));
				
			}

			// The menu is shown only when the subtitle text is exactly "TAKE ACTION".
			if (getSubTitle().equals("TAKE ACTION")) {
				bundle.putBoolean("showMenu", true);
			} else {

				bundle.putBoolean("showMenu", false);
			}
			bundle.putString("subtitle", object.getString("title"));
			// The type follows the same html_desc test as linkorservice, so inline HTML is marked
			// local HTML and a url is marked a link.
			bundle.putInt("type", object.has("html_desc") ? SuperWebViewActivity.TYPE_LOCAL_HTML : SuperWebViewActivity.TYPE_LOCAL_LINK);
			bundle.putBoolean("enable_zoom", false);
			
		
			final Intent intent = new Intent(getActivity(),
					TakingActionActivity.class).putExtras(bundle);
			startActivity(intent);

		} catch (final JSONException e) {
			e.printStackTrace();
		}
		
	}

}
