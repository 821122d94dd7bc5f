/*
 * Lists titled entries fetched from a URL given in the fragment arguments and opens the selected
 * one in TakingActionActivity. onCreateView inflates the layout, sets the header from the
 * "subtitle" resource id and starts a Request with this fragment as listener. onRequestCompleted
 * keeps the "result" array and feeds its titles to an ArrayAdapter. On a parse failure or an empty
 * list, it shows the no-content panel instead. A click uses the row position to pick the object at
 * the same index in that array.
 */
package com.torrolia.app.android.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivia.app.android.services.CallBackListener;
import com.mivivia.app.android.services.Request;
import com.mivivia.app.android.util.OrganisationDataCenter;

import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackFragment extends Fragment implements OnItemClickListener,
		CallBackListener {


	private Bundle bundle;
	/**
	 * These are argument keys. SUBTITLE holds a string resource id in onCreateView, though
	 * getSubTitle also accepts a plain string under the same key.
	 */
	public static final String SUBTITLE = "subtitle";
	public static final String LOCAL_CONTENT = "localContent";
	public static final String IS_LOCAL = "islocal";
	public static final String URL = "url";
	TextView title;
	ListView list;
	String  title_string;
	RelativeLayout rel_noContent;
	TextView text_nocontent,textview_nocontent;
	JSONArray resultJsonArray;
	Typeface	typeface;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.selector_screen, null);
		title = (TextView) view.findViewById(R.id.title);
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
		title.setTypeface(typeface);
		list = (ListView) view.findViewById(R.id.list);
		list.setOnItemClickListener(this);
		textview_nocontent	=	 (TextView) view.findViewById(R.id.text1);
		text_nocontent	=	 (TextView) view.findViewById(R.id.text_nocontent);
		rel_noContent	=	(RelativeLayout)view.findViewById(R.id.rel_noContent);
		bundle = getArguments();
		Log.e("ATeam", "bundle  "+bundle);
		if (bundle != null) {
			Log.e("ATeam", "bundle data: "+bundle.getInt(SUBTITLE));
			// The subtitle argument is read as an int resource id and resolved to text for the
			// header.
			title_string =	getString(bundle.getInt(SUBTITLE));
			title.setText(title_string);
		}
		// The URL comes from the "url" argument, and the response arrives in onRequestCompleted.
		new Request(getActivity(), this, getUrl());
		
		return view;
	}
	private String	getUrl(String path){
		// Joins the SERVICE_URL value from the mivivia resource bundle with the value stored under
		// path. A missing key makes getString throw MissingResourceException.
		ResourceBundle get_data = ResourceBundle.getBundle("mivivia");
		return get_data.getString("SERVICE_URL") + get_data.getString(path);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	protected String getSubTitle() {
		// Handles both forms of the argument: an Integer is resolved as a string resource, and
		// anything else is read as a string.
		return bundle.get(SUBTITLE) instanceof Integer ? getString((Integer) bundle.get(SUBTITLE)) : bundle.getString(SUBTITLE);
	}

	
	public static Fragment getFragment() {
		return new FeedBackFragment();
	}

	protected String getUrl() {
		return bundle.getString(URL);

	}

	@Override
	public void onRequestCompleted(String json) {
		try {

			JSONObject feedBackObject = new JSONObject(json);

			// The array is kept so a clicked row position maps back to its object. If any entry
			// lacks "title", the exception is caught and the no-content panel is shown.
			resultJsonArray = feedBackObject.getJSONArray("result");
			String titles[] = new String[resultJsonArray.length()];
			for (int i = 0; i < resultJsonArray.length(); i++) {
				JSONObject object = resultJsonArray.getJSONObject(i);
				titles[i] = object.getString("title");
			}
			setSelectorAdapter(titles);

		} catch (JSONException e) {
			e.printStackTrace();
			noContentFound();
		}

	}

	
	/**
	 * Null or empty input shows the no-content panel instead of setting an adapter. For example, a
	 * "result" of [] gives a zero-length array and ends here.
	 */
	protected void setSelectorAdapter(String[] adapterContent){
		if (adapterContent == null)
			noContentFound();
		
		else if (adapterContent.length == 0)
			noContentFound();

		
		
		else{
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.selector_page_row, R.id.lable,
				adapterContent);
		list.setAdapter(arrayAdapter);}
		
	}

	protected void noContentFound(){
		
		// Hides the list and shows the no-content panel; nothing in this class makes the list
		// visible again.
		list.setVisibility(View.GONE);
		Log.e("", "hfkjdkfjdkfdlf");
		rel_noContent.setVisibility(View.VISIBLE);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks that arrive before a response has been parsed are ignored.
		if (resultJsonArray != null) {
			startActivityForObject(position);
		}

	}

	/*
	 * Opens an e-mail chooser addressed to the contact address.
	 */
	private void contactUs() {
		Intent email = new Intent(Intent.ACTION_SEND);
		email.putExtra(Intent.EXTRA_SUBJECT, "");
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@mail.example" });
		email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Hi"));
		email.setType("text/html");
		startActivity(Intent.createChooser(email, "Choose an Email client :"));

	}

	private void startActivityForObject(int position) {

		// This local bundle shadows the field, while getSubTitle still reads the fragment
		// arguments.
		Bundle bundle = new Bundle();
		try {
			JSONObject object = resultJsonArray.getJSONObject(position);
			// Rows with "html_desc" pass that HTML with type TYPE_LOCAL_HTML; other rows pass
			// their "url" value with TYPE_LOCAL_LINK. A missing "url" or "title" throws, and the
			// exception is printed, so no activity is started.
			if(object.has("html_desc")){
				bundle.putString("linkorservice",object.getString("html_desc"));
			}else{
			bundle.putString("linkorservice",
					object.getString("url"));
			}
			// showMenu is true only when the subtitle text equals TAKE ACTION exactly, case
			// included.
			if (getSubTitle().equals("TAKE ACTION"))
				bundle.putBoolean("showMenu", true);
			else
				bundle.putBoolean("showMenu", false);
			bundle.putString("subtitle",
					object.getString("title"));
			bundle.putInt("type", object.has("html_desc") ? SuperWebViewActivity.TYPE_LOCAL_HTML : SuperWebViewActivity.TYPE_LOCAL_LINK);
			bundle.putBoolean("enable_zoom", false);
			Intent intent = new Intent(getActivity(), TakingActionActivity.class)
			.putExtras(bundle);
	startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Clears the shared OrganisationDataCenter.list as a side effect. It then builds the URL from
	 * the bundle and key named in string resources, followed by the value under A_TEAM.
	 */
	private String getUrlThis() {
		OrganisationDataCenter.list.clear();
		ResourceBundle get_data = ResourceBundle
				.getBundle(getString(R.string.serviceResourceBundleName));
		String url = get_data.getString(getString(R.string.serviceURL))
				+ get_data.getString("A_TEAM");
		Log.v("ATEAM", "ATeam Url:" + url);
		return url;
	}

}
