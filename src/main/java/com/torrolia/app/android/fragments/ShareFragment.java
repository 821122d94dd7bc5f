/*
 * Shows a "Spread the Word" list of sharing options and opens the matching screen when a row is
 * tapped. onCreateView sets up the views and sends a live-updates request. onRequestCompleted,
 * switching on service_Check, stores that reply's title and HTML script, then sends a LinkedIn
 * request. The BaseAdpters adapter is attached only after that second reply, so the list stays
 * empty until both calls return. Row 0 shows the received title and is hidden when none arrived.
 * Instagram availability is tracked through intent_instagram, which is checked again after the
 * install dialog opens the store page.
 */
package com.torrolia.app.android.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivivia.app.android.services.CallBackListener;
import com.mivivia.app.android.services.Request;
import com.mivivia.app.android.util.AlertDialogUtil;
import com.mivivia.app.android.util.AlertResponse;
import com.torrolia.app.android.ui.FacebookActivity;
import com.torrolia.app.android.ui.FinishInterface;
import com.torrolia.app.android.ui.InstagramActivity;
import com.torrolia.app.android.ui.R;
import com.torrolia.app.android.ui.TakingActionActivity;
import com.torrolia.app.android.ui.TwitterShareActivity;

import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareFragment extends Fragment implements AlertResponse ,AdapterView.OnItemClickListener,FinishInterface,CallBackListener

{
	TextView title;   
	private Typeface  typeface, typeface_helvetica; 
	Intent intent_instagram;
	 /**
	  * Names the request whose reply onRequestCompleted expects next: first "liveupdates", then
	  * "linkedin". It must be set before each Request is created.
	  */
	 String service_Check ="";
	 LinearLayout RightDrawer;
	 AlertDialogUtil alert;
	 private Bundle bundle;
	 /**
	  * Holds the "result" object from the live-updates reply; tapping row 0 does nothing while it
	  * is null.
	  */
	 JSONObject jsonObject;
	 ListView listview_;
	 /**
	  * linked_url is the page opened by the LinkedIn row and shrm_title is the text of row 0; each
	  * stays empty when its reply is missing or cannot be parsed.
	  */
	 String linked_url ="",shrm_title ="";
	/**
	 * Becomes false once the Instagram store page is opened, which makes onResume and
	 * onActivityResult rebuild the list.
	 */
	boolean islogin_instagram = true;
	int i =0;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		
		
		View view = getActivity().getLayoutInflater().inflate(R.layout.spread_list, null);
	
		// The row order fixes the positions used by onItemClick and getView: 0 title, 1 Twitter, 2
		// Facebook, 3 LinkedIn, 4 Instagram. Entry 0 is replaced by the received title.
		options = new String[] { "@SHRMATeam", "Share on Twitter","Share on Facebook", "Connect on LinkedIn", "Share on Instagram" };
		
		listview_ = (ListView) view.findViewById(R.id.list);
		 title = (TextView)view.findViewById(R.id.title);
			
			
			typeface=Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
			typeface_helvetica=Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeueLight.ttf");
			title.setTypeface(typeface);
			title.setText("Spread the Word");
			listview_.setOnItemClickListener(this);
			
			alert = new AlertDialogUtil(getActivity(), this);
			
			
			// A null launch intent means Instagram is not installed; the adapter then greys row 4,
			// and tapping it shows the install dialog instead.
			intent_instagram = getActivity().getPackageManager().getLaunchIntentForPackage("com.instagram.android");
			
			bundle = new Bundle();
			
			ResourceBundle get_data = ResourceBundle.getBundle(getString(R.string.serviceResourceBundleName));
			String url = get_data.getString(getString(R.string.serviceURL)) + get_data.getString("LIVE_UPDATES");
			// The tag is set before the request is sent so that the reply is parsed as live
			// updates.
			service_Check = "liveupdates";
			new Request(getActivity(), this, url);
		return view;
	}
	public static Fragment getFragment() {
		return new ShareFragment();
	}
	
	String[] options;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position)
		{
		case 0:
			// The shared bundle is cleared so that keys from an earlier tap, such as showMenu, do
			// not carry over into this screen.
			bundle.clear();
			
			try {
				if(jsonObject != null){
					bundle.putString("subtitle",jsonObject.getString("title"));
					bundle.putString("linkorservice",jsonObject.getString("script"));
					// Passes the script as local HTML, so the web view shows it directly, with no
					// network fetch and without making it an absolute address.
					bundle.putInt("type", SuperWebViewFragment.TYPE_LOCAL_HTML);
					bundle.putBoolean("enable_zoom", false);
					bundle.putBoolean("showMenu", true);
					startActivity(new Intent(getActivity(),TakingActionActivity.class).putExtras(bundle));
				}	
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		case 1:
			startActivity(new Intent(getActivity(), TwitterShareActivity.class));
			break;
		case 2:
			startActivity(new Intent(getActivity(), FacebookActivity.class));
			break;
		case 3:
			
			bundle.clear();
			Log.e("ShareSelectorPAge", "Url" + linked_url);
			bundle.putString("subtitle", "LinkedIn");
			bundle.putString("linkorservice", linked_url);
			// LOCAL_LINK makes the web view load linked_url as an address; if linked_url is empty,
			// the web view shows its no-content text.
			bundle.putInt("type", SuperWebViewFragment.TYPE_LOCAL_LINK);
			bundle.putBoolean("enable_zoom", false);
			startActivity(new Intent(getActivity(), TakingActionActivity.class).putExtras(bundle));
			
			break;
		case 4:
			
			if(intent_instagram == null){
				if (alert != null) {
				// The positive button of this dialog opens the store page through onPostiveButton.
				alert.showDilaog(R.drawable.ic_launcher, "To share on instagram,you need to have the Instagram app installed. Would you like to install it now?", "Instagram not installed",false);}
				
				break;
			}
			
			startActivity(new Intent(getActivity(), InstagramActivity.class));
			
		default:
			break;
		}
		
	}

	/**
	 * Builds one row per options entry. Click handling goes by position, so getItem and getItemId
	 * are not relied on.
	 */
	class BaseAdpters extends BaseAdapter {
		
		@Override
		public int getCount() {
			return options.length;	
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			View row = getActivity().getLayoutInflater().inflate(R.layout.spread, null);
			ImageView img_title = (ImageView) row.findViewById(R.id.img_title);
			TextView text = (TextView) row.findViewById(R.id.text_title);
			
			TextView line_text = (TextView) row.findViewById(R.id.line_text);
			
			// The last row gets no divider line below it.
			if(pos == options.length - 1){
				line_text.setVisibility(View.GONE);
			}
			
				
			if (typeface != null) {
				text.setTypeface(typeface_helvetica);
			}
			
			// Row 0 shows text only; the other rows get the icon chosen in the switch below.
			if(pos==0){
				img_title.setVisibility(View.GONE);
			}
			
			// Grey out the Instagram row when the app is not installed
			if(intent_instagram == null){
				Log.v("", "no instagram");
				if(pos==4){
					text.setTextColor(Color.parseColor("#CDCDCD"));
				}
			}else{
				Log.v("", "yes instagram");
			}
			switch (pos) {
			
			case 1:
				img_title.setBackgroundResource(R.drawable.twitter_list);
				break;
			case 2:
				img_title.setBackgroundResource(R.drawable.facebook_list);
				break;
			case 3:
				img_title.setBackgroundResource(R.drawable.linkedin_list);
				break;
			case 4:
				img_title.setBackgroundResource(R.drawable.instagram_list);
				break;
			}

			text.setText(options[pos]);
			
			// Hide the first row when no live update title was received
			if (pos==0 && shrm_title.length() <= 0){
				row.setVisibility(View.GONE);
			}
			return row;
		}
	}
	

	@Override
	public void isFinish(boolean result) 
	{
		Log.e("", "isfinishing"+result);
	}

	@Override
	public void onRequestCompleted(String result)
	{
		
		// Example: a first reply of {"result":{"title":"T","script":"..."}} sets shrm_title and
		// row 0 to "T"; a second reply of {"result":"..."} then sets linked_url.
		if(service_Check.equals("liveupdates"))
		{
			shrm_title = "";
			try 
			{
				Log.v("ShareSelectorpage", "json string"+result);
				JSONObject jobject = new JSONObject(result);
				
			 // If "result" parses but has no title, jsonObject is kept while shrm_title stays
			 // empty, so row 0 is hidden even though it still holds the reply.
			 jsonObject = jobject.getJSONObject("result");
				
				 shrm_title = jsonObject.getString("title");
				
				
			
				ResourceBundle get_data = ResourceBundle.getBundle(getString(R.string.serviceResourceBundleName));
				String url = get_data.getString(getString(R.string.serviceURL)) + get_data.getString("LINKED_IN");
				service_Check = "linkedin";
				options[0] = shrm_title;
				new Request(getActivity(), this, url);
				 i  =  i + 1;
				
			} catch (JSONException e) 
			{
				e.printStackTrace();
				
				// A bad live-updates reply still moves on to the LinkedIn request, so the list
				// appears either way.
				ResourceBundle get_data = ResourceBundle.getBundle(getString(R.string.serviceResourceBundleName));
				String url = get_data.getString(getString(R.string.serviceURL)) + get_data.getString("LINKED_IN");
				service_Check = "linkedin";
				new Request(getActivity(), this, url);
			}
		}
		else if(service_Check.equals("linkedin"))
		{
			try 
			{
				JSONObject jObject = new JSONObject(result);
				linked_url = jObject.getString("result");
				
				// This is the only place, apart from the rebuilds, where the adapter is attached,
				// and it happens only after the second reply.
				listview_.setAdapter(new BaseAdpters());
				
			} catch (JSONException e) 
			{
				// The adapter is also attached when parsing fails, and linked_url keeps its
				// earlier value.
				listview_.setAdapter(new BaseAdpters());
				e.printStackTrace();
			}
		}
		
	}
	@Override
	public void onNegativeButtton() 
	{
		
	}
	@Override
	public void onPostiveButton()
	{
		try
		{
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setData(Uri.parse("market://details?id=com.instagram.android"));
			// Request code 20001 is never checked; onActivityResult rebuilds the list for any
			// result. If the store cannot be started, the exception is dropped and
			// islogin_instagram stays true.
			startActivityForResult(i, 20001);
			
			islogin_instagram = false;
		} catch (Exception e) 
		{
			
		}
	}
	@Override
	public void onNeutralButton() 
	{
		
	}
	@Override
	public void onResume() 
	{
		super.onResume();	
		if(!islogin_instagram){
			// Looks up the launch intent again so that an app installed from the store turns row 4
			// back to normal.
			intent_instagram = getActivity().getPackageManager().getLaunchIntentForPackage("com.instagram.android");
			
			listview_.setAdapter(new BaseAdpters());
			
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		System.out.println("OnActivity Result:");
		
		if(!islogin_instagram){
			System.out.println("OnActivity Result: inside");
			
			// Rebuilds the list from the current intent_instagram without looking it up again;
			// onResume does that check.
			listview_.setAdapter(new BaseAdpters());
			
		}
		
	}
	
}
