/*
 * Home menu screen. onCreate sets the layout, locks phones to portrait, keeps any "description"
 * extra and calls getData, which fills the grid with a MenuAdapter and sends a Request to an
 * organization-list URL built from a ResourceBundle. The response arrives in onRequestCompleted,
 * which copies fields of the JSON "result" object into the "OrganisationDetils" SharedPreferences
 * and fills the static FsqcheckinIdList. It also starts DownlOadImage, which fetches the banner
 * into the shared image field. While resumed, an "ALERT" broadcast receiver shows each description
 * in a dialog, and onStart/onStop report the screen to EasyTracker.
 */
package com.torrolia.app.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.mivivia.app.android.foursquare.FsqVenue;
import com.mivivia.app.android.foursquare.FsqcheckinIdList;
import com.mivivia.app.android.services.CallBackListener;
import com.mivivia.app.android.services.Request;
import com.mivivia.app.android.ui.adapters.MenuAdapter;
import com.mivivia.app.android.util.ConstantValues;
import com.mivivia.app.android.util.ImageLoader;
import com.mivivia.app.android.util.OrganisationDataCenter;

import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuActivity extends Activity implements CallBackListener ,FinishInterface{

	MenuAdapter menuAdapter;
	/**
	 * Becomes true only once a response carrying social_settings has been stored.
	 */
	boolean  receivedOrgDetails = false;	
	SharedPreferences mPrefs;
	SharedPreferences.Editor prefsEditor;
	JSONObject appDetails;
	TextView title; 
	ImageView bannerImage;
	private String externalURL;
	Tracker tracker;
	String notification_String = "";
	BroadcastReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_screen);
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		mPrefs = getSharedPreferences("OrganisationDetils",MODE_PRIVATE);
		prefsEditor = mPrefs.edit();
		// Set on every create; nothing in this class resets it.
		ConstantValues.isAlive = "yes";
		// Tablets reload the same layout in either branch and keep free rotation; phones are fixed
		// to portrait.
		if(getResources().getBoolean(R.bool.deviceIsTablet)){
			if(display.getRotation() == Surface.ROTATION_180){
				setContentView(R.layout.menu_screen);
			}
			else if(display.getOrientation() == Configuration.ORIENTATION_PORTRAIT){
				setContentView(R.layout.menu_screen);
			}

		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if(getIntent().getExtras() != null){
			// Appending "" turns a missing extra into the text "null", e.g. no "description" gives
			// "null", which is non-empty.
			notification_String = getIntent().getExtras().getString("description")+"";
		}
		getData();
		// Assigned after getData, but onStart runs after onCreate, so the tracker is set by the
		// time the screen name is sent.
		tracker= EasyTracker.getInstance(this);
	}

	public void onBack(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A fresh receiver is registered on every resume and released in onPause, so alerts
			// show only while this screen is in front; registration errors are swallowed.
			receiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if(intent != null){
						notification(intent.getStringExtra("description"));
					}


				}
			};
			registerReceiver(receiver, new IntentFilter("ALERT"));
		} catch (Exception e) { }

	}

	/**
	 * Releases the receiver registered in onResume, which registers a new one on return.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) { }
	}

	private void getData()
	{
		menuAdapter = new MenuAdapter(this, this);
		GridView grd=(GridView)findViewById(R.id.GridView01);
		grd.setAdapter(menuAdapter);
		try 
		{
			// Empties the static list before a new request so entries from an earlier load do not
			// remain.
			OrganisationDataCenter.list.clear();
			ResourceBundle get_data = java.util.ResourceBundle.getBundle(getString(R.string.serviceResourceBundleName));
			// The URL is the base service address followed by the organization-list path; a
			// missing bundle or key throws, is printed, and no request is sent.
			String url = get_data.getString(getString(R.string.serviceURL))+get_data.getString(getString(R.string.serviceListOfOrganization));
			// This activity is passed as the CallBackListener, whose onRequestCompleted receives
			// the response text.
			new Request(this, this, url);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestCompleted(String data) {
		
		 // Logs the hash of the app's signing certificate.
		 try {
	            // Logs a Base64 SHA digest of each signing certificate; a missing package or
	            // algorithm is ignored and parsing continues.
	            PackageInfo info = getPackageManager().getPackageInfo(
	                    "com.torrolia.app.android.ui", 
	                    PackageManager.GET_SIGNATURES);
	            for (Signature signature : info.signatures) {
	                MessageDigest md = MessageDigest.getInstance("SHA");
	                md.update(signature.toByteArray());
	                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
	                Log.d("KeyHash:", keyHash);
	                System.out.println(String.format("KeyHashRFA :%s",keyHash));
	            }
	        } catch (PackageManager.NameNotFoundException e) {

	        } catch (NoSuchAlgorithmException e) {

	        }
		Log.v("SHRM", "MenuScreen baner urls:"+data);
		try {
			// The body must be a JSON object holding a "result" object; otherwise the
			// JSONException is printed and nothing is stored.
			appDetails = new JSONObject(data).getJSONObject("result");

			if(appDetails.has("organization_info")){
				Log.v("SHRM", "MenuScreen baner result:"+appDetails);
				JSONArray organisationDetails = appDetails.getJSONArray("organization_info");
				// organization_info is positional: 0 is the ID, 1 the name, 2 the email, and later
				// entries are ignored. These puts reach storage only through a later commit(),
				// which runs only if social_settings, support_email or banner_details is present.
				for(int i = 0; i < organisationDetails.length();i++){
					switch (i) {
					case 0:
						prefsEditor.putString("ID", organisationDetails.getString(i));
						break;
					case 1:
						prefsEditor.putString("ORG_NAME", organisationDetails.getString(i));
						break;
					case 2:
						prefsEditor.putString("EMAIL", organisationDetails.getString(i));
						break;
					default:
						break;
					}
				}
			}
			// social_settings is positional: entry 1 is SocialNetworkHash, 2 a venue list for
			// parseData, 3 LiveUpdateHash; entry 0 and any later entries are ignored.
			if(appDetails.has("social_settings")){
				JSONArray socialSettings = appDetails.getJSONArray("social_settings");
				for(int j= 0; j < socialSettings.length(); j++){
					if(j == 2){
						parseData(socialSettings.getString(j));
					}
					if(j == 1){
						prefsEditor.putString("SocialNetworkHash", socialSettings.getString(j));
					}
					if(j == 3){
						prefsEditor.putString("LiveUpdateHash", socialSettings.getString(j));	
					}
				}
				prefsEditor.putBoolean("isConentPresence", true);
				receivedOrgDetails = true;
				// This commit also writes any organization_info values put above.
				prefsEditor.commit();
			}
			if(appDetails.has("support_email")){
				prefsEditor.putString("support_email", appDetails.getString("support_email").toString());
				System.out.println("######### ; "+appDetails.getString("support_email").toString());
				prefsEditor.commit();
			}

			if(appDetails.has("banner_details")){

				JSONObject bannerDetails = appDetails.getJSONObject("banner_details");
				// Both keys are required; getString throws if either is missing, which skips the
				// banner setup and any later steps.
				prefsEditor.putString("external_url", bannerDetails.getString("external_url").toString());
				prefsEditor.putString("banner_url", bannerDetails.getString("banner_url").toString());
				prefsEditor.commit();

				Log.v("SHRM", "MenuScreen baner urls:"+bannerDetails.getString("external_url").toString());
				Log.v("SHRM", "MenuScreen baner urls:"+bannerDetails.getString("banner_url").toString());

				final JSONObject bannerImageDetails = appDetails.getJSONObject("banner_details");
				bannerImage = (ImageView) findViewById(R.id.banner_image);
				ImageLoader imageLoader = new ImageLoader(this);
				if(bannerImageDetails.has("external_url"))
				{
					externalURL = bannerImageDetails.getString("external_url");
					// An empty external_url means no banner download and no click handler.
					if(externalURL.length() != 0)
					{
						if (!externalURL.startsWith("http"))
							externalURL = "http://" + externalURL;

						new DownlOadImage()
						.execute(bannerImageDetails.getString("banner_url").replace(" ", "%20"));
						bannerImage.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle=new Bundle();
								bundle.putString("subtitle","");
								bundle.putBoolean("hideTitle", true);
								bundle.putString("linkorservice", externalURL);
								// TYPE_LOCAL_LINK with hideTitle opens the banner link in the in-app
								// web view without a title bar.
								bundle.putInt("type", SuperWebViewActivity.TYPE_LOCAL_LINK);
								startActivity(new Intent(MenuActivity.this,MainUrlWebView.class).putExtras(bundle));
							}
						});

					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects "id,name;id,name": "a1,Cafe;b2,Park" yields two venues, a group without a comma sets
	 * only the ID, and extra fields are dropped. An empty string still yields one venue with an
	 * empty ID.
	 */
	private void parseData(String parse) {

		if(FsqcheckinIdList.list  != null)
		{
			FsqcheckinIdList.list.clear();
		}
		try 
		{

			// Inside a character class ";" and "," match literally, so split treats each as a
			// plain separator.
			String semiColonDelimiter = "[;]";
			String [] tokens = parse.split(semiColonDelimiter);
			String commaDelimiter = "[,]";
			for( int i=0;i<tokens.length;i++)
			{


				String[] token = tokens[i].split(commaDelimiter);
				FsqVenue venue = new FsqVenue();
				for(int j = 0 ; j< token.length ;j++)
				{
					if(j==0)
					{
						venue.setID( token[j]);

					}
					else if(j==1)
					{
						venue.setName( token[j]);
					}
				}
				FsqcheckinIdList.list.add(venue);
			}

		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Closes the menu when the FinishInterface caller passes true.
	 */
	@Override
	public void isFinish(boolean isFinish) {
		if(isFinish)
			finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		if (tracker != null) {
			// Sets the screen-name parameter before the hit is sent, so the app view is reported
			// as "Home".
			tracker.set("&cd", "Home");  // Set screen name.
			tracker.send(MapBuilder.createAppView().build());
		}
		
	}
	@Override
	protected void onStop() {

		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

	}
	/**
	 * Rebuilds the grid with a new adapter and reapplies the cached banner bitmap, if one was
	 * downloaded, to the current banner view.
	 */
	public void onOrientationChanged(String orientation){
		menuAdapter = new MenuAdapter(this, this);
		GridView grd=(GridView)findViewById(R.id.GridView01);
		grd.setAdapter(menuAdapter);
		bannerImage =(ImageView) findViewById(R.id.banner_image);
		if(image != null){
			bannerImage.setImageBitmap(image);
		}
	}




	/**
	 * Written by the background download and read on the UI thread in onPostExecute and
	 * onOrientationChanged; null until a download decodes successfully.
	 */
	Bitmap image;

	class DownlOadImage extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			try{
				Log.e("","Down Load Url: "+params[0]);
				URL url = new URL(params[0]);
				InputStream in = url.openConnection().getInputStream();
				// decodeStream returns null for data it cannot decode, leaving image null so the
				// banner is not replaced.
				Bitmap img =BitmapFactory.decodeStream(in);
				in.close();
				image = img;
				Log.e("","Down Load Url: 222"+image);
			}catch (Exception e) {
				e.printStackTrace();
				System.out.println("error: "+e.getMessage());
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so the bitmap can be set on the view here.
			if(image != null){
				bannerImage.setImageBitmap(image);
			}
			System.out.println("######## notification string: "+notification_String);
			if(notification_String != null){
				if(notification_String.length() >0){
					
				}
			}
		}

	}

	/**
	 * Shows the broadcast message under the app name with a single Ok button; any failure building
	 * or showing the dialog is swallowed.
	 */
	private void notification(String message) {
		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage(message);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		} catch (Exception e) {
		}
		
	}
}
