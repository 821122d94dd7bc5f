/*
 * Shows the legislator held by LegislatorObject, then fills three extra sections through a chain
 * of network calls. onCreate fills the static fields and the social icons, and it starts the bills
 * request only when a chamber is known. The shared serviceCheck field names the stage in flight,
 * which lets onRequestCompleted tell the bills response from the votes response. Each stage,
 * whether it parses or fails, starts the next one: bills, then votes, then a BackGroundTask that
 * scrapes the bio page. A section is hidden when its response is not a JSON array or cannot be
 * read.
 */
package com.torrolia.app.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.mivivia.app.android.services.CallBackListener;
import com.mivivia.app.android.services.FontStyle;
import com.mivivia.app.android.services.Request;
import com.mivivia.app.android.ui.adapters.LegislatorDetailsData;
import com.mivivia.app.android.util.DisplayProgressDialog;
import com.mivivia.app.android.util.ImageLoader;
import com.mivivia.app.android.util.LegislatorObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * LegislatorDetailedScreen class is used to display detailed information
 * of selected Legislator.
 */
public class LegislatorDetailedScreen extends Activity implements
		CallBackListener
{

	ImageView legislator_image_Layout_img, facebook, youtube, twitter;
	LegislatorDetailsData legislatorObject;

	/**
	 * One row of a section: text is what the row shows, and imageType ("yes", "no" or null) picks
	 * a tick, a cross or no icon in addingDetailView.
	 */
	private static class Item
	{
		public final String text;
		public final String imageType;

		public Item(String text, String imageType)
		{
			this.text = text;
			this.imageType = imageType;
		}

		@Override
		public String toString()
		{
			return text;
		}
	}

	ImageLoader loadThumbnails;
	/**
	 * This id is matched against the bill sponsor and cosponsor ids, and it is also put into the
	 * votes and bio URLs.
	 */
	String userBioId;
	ResourceBundle resourceBundle;
	/**
	 * Holds "billsServiceUrl", "votesServiceUrl" or "legislatorBioUrl". It is set before each
	 * request so the shared callback knows which response it is handling.
	 */
	String serviceCheck;
	TextView title;
	String latitude = "";
	String longitude = "";
	LinearLayout ll_sponsorShip, ll_keyVotes, ll_bioData;
	View lineFB, lineTwitter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.legislator_detail_view_screen);
 		if (!getResources().getBoolean(R.bool.deviceIsTablet)) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 		}
		// The bundle's base name comes from a string resource, and the bundle supplies the "Legis"
		// base URL and the service path templates.
		resourceBundle = ResourceBundle.getBundle(getString(R.string.serviceResourceBundleName));
		// If the accessor yields null, the toString call throws and the rest of this block is
		// skipped. Later steps either check for null or run inside their own try.
		try
		{
			loadThumbnails = new ImageLoader(this);
			legislatorObject = LegislatorObject.getLegislatorSingleObject();
			Log.e("", "#### Legislator Data " + legislatorObject.toString());
			userBioId = legislatorObject.getBioId();
			System.out.println("BIO ID :"+userBioId);
			legislator_image_Layout_img = (ImageView) findViewById(R.id.legislator_image_Layout_img);
			loadThumbnails.DisplayImage(legislatorObject.getProfilePic(),
					legislator_image_Layout_img, R.drawable.default_profilepic);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}

		loadingUIData();

		TextView name = (TextView) findViewById(R.id.legilator_name);
		TextView details = (TextView) findViewById(R.id.legilator_details);
		TextView address = (TextView) findViewById(R.id.legilator_office_add);
		TextView phone = (TextView) findViewById(R.id.phone);
		TextView website = (TextView) findViewById(R.id.website);
		TextView legilator_rank = (TextView) findViewById(R.id.legilator_rank);

		facebook = (ImageView) findViewById(R.id.facebook);
		twitter = (ImageView) findViewById(R.id.twitter);
		youtube = (ImageView) findViewById(R.id.youtube);
		lineFB = findViewById(R.id.lineAfterFB);
		lineTwitter = findViewById(R.id.lineAfterTwitter);
		
		ll_sponsorShip = (LinearLayout) findViewById(R.id.ll_sponserViewList);
		ll_keyVotes = (LinearLayout) findViewById(R.id.ll_keyVotesViewList);
		ll_bioData = (LinearLayout) findViewById(R.id.ll_bioDataViewList);
		// This must run after the social icon views are looked up above, because it changes their
		// drawables and enabled state.
		checkSocialNetworkSite();

		if (legislatorObject != null)
		{
			Log.e("", "######## " + legislatorObject.getWebsite());
			name.setText(legislatorObject.getName());
			details.setText(legislatorObject.getDetails());

			try
			{
				String rank = String.valueOf(legislatorObject.getStateRank());

				if (rank.length() > 0)
				{
					// Only the first letters become capitals, so "junior" becomes "Junior" and
					// "senior" becomes "Senior".
					rank = rank.replace("j", "J");
					rank = rank.replace("s", "S");
					legilator_rank.setText(rank + " Senator");
				}
				// The value is wrapped in an anchor only so it is styled as a link. The tap is
				// handled by the listener below, not by the anchor.
				website.setText(Html.fromHtml("<a href>"
						+ legislatorObject.getWebsite() + "</a>"));
				website.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						// These arguments open the site in the app's own web view as a local link,
						// with zoom and the menu turned off and no subtitle.
						Bundle args = new Bundle();
						args.putString("linkorservice",
								legislatorObject.getWebsite());
						args.putString("subtitle", "");
						args.putInt("type", SuperWebViewActivity.TYPE_LOCAL_LINK);
						args.putBoolean("enable_zoom", false);
						args.putBoolean("showMenu", false);
						Intent intent = new Intent(getApplicationContext(),
								TakingActionActivity.class).putExtras(args);
						startActivity(intent);
					}
				});

				address.setText(Html.fromHtml("<a href>"
						+ legislatorObject.getOffice() + "</a>"));
				address.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						System.out.println("######### Clicked");

						// The office text goes to MapActivity as the "address" extra.
						Intent geoIntent = new Intent(getApplicationContext(),
								MapActivity.class);
						geoIntent.putExtra("address",
								legislatorObject.getOffice());
						startActivity(geoIntent);

					}
				});

				phone.setText("Phone: " + legislatorObject.getPhoneNumber());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		try
		{
			// Only this call starts the chain, so a null chamber also means no votes request and
			// no bio fetch.
			String chamberVal = legislatorObject.getChamber();
			if(chamberVal!= null)
			{
				// The template's placeholder is replaced by the chamber value through
				// String.format.
				String billsServiceUrl = resourceBundle.getString("Legis") + resourceBundle.getString(getString(R.string.servicebillServices_Url));
				billsServiceUrl = String.format(billsServiceUrl, chamberVal);
				// serviceCheck is set before the request so the callback can recognise the bills
				// response.
				serviceCheck= "billsServiceUrl";
				new Request(this, this, billsServiceUrl);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	/**
	 * Update the title UI
	 */
	void loadingUIData()
	{
		ImageView img_back = (ImageView) findViewById(R.id.logo_back);
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Populate views with legislator data
	 * @param objects
	 * @param titleTag
	 * @param llLayout
	 */
	void addingDetailView(final ArrayList<Item> objects, String titleTag, LinearLayout llLayout)
	{
		llLayout.setVisibility(View.VISIBLE);
		for (int i = 0; i < objects.size(); i++)
		{
			View v = LayoutInflater.from(LegislatorDetailedScreen.this).inflate(
					R.layout.legislator_feeback_row, null);
			ImageView img = (ImageView) v.findViewById(R.id.img);
			TextView contentText = (TextView) v.findViewById(R.id.text1);
			contentText.setTypeface(FontStyle.getHelivaticaLight(getApplicationContext()));
			contentText.setTextColor(Color.parseColor("#666666"));
			contentText.setTextSize(15);
			// A null imageType leaves the row image as the layout defines it.
			if(objects.get(i).imageType!= null)
			{
				if(objects.get(i).imageType.equals("yes"))
				img.setImageResource(R.drawable.tick_mark);
				else if(objects.get(i).imageType.equals("no"))
					img.setImageResource(R.drawable.cross_mark);
			}
			
			contentText.setText(objects.get(i).text);

			llLayout.addView(v);
		}

		// The bio text view gets fixed text here. BackGroundTask's onPostExecute replaces it when
		// the bio page returns non-empty text.
		TextView tv_legislatorBioText = (TextView) findViewById(R.id.tv_legislatorBioText);
		tv_legislatorBioText.setTypeface(FontStyle.getHelivaticaLight(getApplicationContext()));
		tv_legislatorBioText.setTextColor(Color.parseColor("#666666"));
		tv_legislatorBioText.setTextSize(15);
		tv_legislatorBioText.setText(" This is the testing legislator Bio data ");

	}

	/**
	 * Back button click
	 * @param v
	 */
	public void onBack(View v)
	{
		finish();
	}

	public void socialNetwork(View v)
	{
		String url = "";
		try
		{

			switch (v.getId())
			{
				case R.id.facebook:
					url = "http://facebook.com/"
							+ legislatorObject.getFacebookId();
					break;

				case R.id.twitter:
					url = "http://twitter.com/"
							+ legislatorObject.getTwitterId();
					break;

				case R.id.youtube:
					url = "http://youtube.com/"
							+ legislatorObject.getYoutubeId();
					break;

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);

	}

	/**
	 * An id counts as present when it is non-null, not the literal "null" and not empty. A present
	 * id gives the icon its active drawable. Otherwise the icon is disabled, so tapping it does
	 * nothing.
	 */
	private void checkSocialNetworkSite()
	{
		if (legislatorObject != null)
		{
			String facebookId = legislatorObject.getFacebookId();
			String twitterId = legislatorObject.getTwitterId();
			String youtubeId = legislatorObject.getYoutubeId();
			try
			{
				if (youtubeId != null && !"null".equals(youtubeId) && youtubeId.length() >0)
				{
					youtube.setImageResource(R.drawable.you_tube);
				}
				else
				{

					youtube.setClickable(false);
					youtube.setEnabled(false);
				}

				if (twitterId != null && !"null".equals(twitterId)  && twitterId.length() >0)
				{
					twitter.setImageResource(R.drawable.twitter_);
				}
				else
				{
					twitter.setClickable(false);
					twitter.setEnabled(false);
				}

				if (facebookId != null && !"null".equals(facebookId) && facebookId.length() >0)
				{
					facebook.setImageResource(R.drawable.facebook_);
				}
				else
{
					facebook.setClickable(false);
					facebook.setEnabled(false);
				}
			}
			catch (Exception e)
{
	            e.printStackTrace();
}
		}
	}

	/*****************************************************************************************
	 * 
	 * process the Asynchronous communication response with service
	 * 
	 *****************************************************************************************/
	@Override
	public void onRequestCompleted(String result)
	{

		try
		{

			// serviceCheck decides which stage this response belongs to.
			if (serviceCheck.equals("billsServiceUrl"))
			{
				JSONObject jobj = new JSONObject(result);
				System.out.println("billsServiceUrl JSON RESPONSE : "+result);
				// The "result" value may be a JSON array or something else. Only an array is
				// parsed; any other type hides the section.
				Object checkingType = jobj.get("result");

				if (checkingType instanceof JSONArray)
				{
					JSONArray completeJsonArray = jobj.getJSONArray("result");
					
					ArrayList<Item> billsServiceUrlList = new ArrayList<Item>();
					for (int i = 0; i < completeJsonArray.length(); i++)
					{
						JSONObject obj_Jsondata = completeJsonArray.getJSONObject(i);
						// A row is marked "yes" when the legislator is the sponsor or any
						// cosponsor, and stays null otherwise. Bill rows therefore never get a
						// cross.
						String matchCheck =null;
						if(obj_Jsondata.getString("sponsor_id").equals(userBioId))
							matchCheck = "yes";
						else
						{
							Object typeChecking = obj_Jsondata.get("cosponsors");
							if (typeChecking instanceof JSONArray)
							{
								JSONArray coSponsorsArray = obj_Jsondata
										.getJSONArray("cosponsors");
								
								if(coSponsorsArray.length()>0)
								{
								
									for (int c = 0; c < coSponsorsArray.length(); c++)
									{
										if(coSponsorsArray.getString(c).equals(userBioId))
											matchCheck="yes";
									}
										
								}
							}
							else
							{
								// Object is not an instance of JSONArray
								System.out.println("No instance of JSON ARRAy");
							}
						}
						// Row text is the bill id line from getBillID followed by the official
						// title.
						billsServiceUrlList.add(new Item(getBillID(obj_Jsondata.getString("bill_type"), obj_Jsondata.getString("number")) + obj_Jsondata.getString("official_title"),matchCheck));
					}
					
					addingDetailView(billsServiceUrlList,getString(R.string.title_LegislationSponsorship), ll_sponsorShip);
				}
				else
				{
					ll_sponsorShip.setVisibility(View.GONE);
				}
				// The votes request is sent whether or not the bills result was an array. The
				// placeholder in its template is replaced by the bio id.
				String votesServiceUrl = resourceBundle.getString("Legis") + resourceBundle.getString(getString(R.string.serviceVoteService_Url));
				votesServiceUrl = String.format(votesServiceUrl, userBioId);
				serviceCheck="votesServiceUrl";
				new Request(this, this, votesServiceUrl);
			}
			else if (serviceCheck.equals("votesServiceUrl"))
			{
				JSONObject jobj = new JSONObject(result);
				System.out.println("votesServiceUrl JSON RESPONSE : "+result);
				Object checkingType = jobj.get("result");
				if (checkingType instanceof JSONArray)
				{
					JSONArray completeJsonArray = jobj.getJSONArray("result");
					
					ArrayList<Item> votesServiceUrlList = new ArrayList<Item>();
					for (int i = 0; i < completeJsonArray.length(); i++)
					{
						JSONObject jsonObj = completeJsonArray.getJSONObject(i);
						JSONObject jsonMetaVoteData = jsonObj.getJSONObject("vote-metadata");
						String voteQuestion = jsonMetaVoteData.getString("vote-question");
						String legis_num = getLegislatorNumber(jsonMetaVoteData.getString("legis_num"));
						String voteValue = null;
						Object typeChecking = jsonObj.get("votedata");
						String matchCheck=null;
						
						if (typeChecking instanceof JSONObject)
						{
							JSONObject jobjVoteData = jsonObj.getJSONObject("votedata");
							voteValue = jobjVoteData.getString("vote");
							// Yea, Aye, yep and yes (ignoring case) map to a tick and No maps to a
							// cross. Any other value, such as "Not Voting", gets no icon.
							if (voteValue.equalsIgnoreCase("Yea") ||voteValue.equalsIgnoreCase("Aye") ||voteValue.equalsIgnoreCase("yep")||voteValue.equalsIgnoreCase("yes"))
							{
								matchCheck="yes";
							} else if(voteValue.equalsIgnoreCase("No"))
							{
								matchCheck="no";
							}
							
						}
						else
						{
							System.out.println("votedata is a string");
						}
						
						// Row text is the bill number line from getLegislatorNumber followed by
						// the vote question.
						votesServiceUrlList.add(new Item(legis_num + voteQuestion,matchCheck));
					}
					addingDetailView(votesServiceUrlList, getString(R.string.title_KeyVotes), ll_keyVotes);
				}
				else
				{
					ll_keyVotes.setVisibility(View.GONE);
				}
				
				// The bio id is appended to the template, not formatted into it. The page is
				// fetched by BackGroundTask rather than Request, so this callback is not called
				// again.
				String legislatorBioUrl = resourceBundle.getString(getString(R.string.serviceLegislatorBio_Url)) + userBioId;
				serviceCheck = "legislatorBioUrl";
				System.out.println(legislatorBioUrl);
				new BackGroundTask().execute(legislatorBioUrl);
				
			}
			else  
			{
				 System.out.println(result);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (serviceCheck.equals("billsServiceUrl"))
			{
				ll_sponsorShip.setVisibility(View.GONE);
				String votesServiceUrl = resourceBundle.getString("Legis") + resourceBundle.getString(getString(R.string.serviceVoteService_Url));
				votesServiceUrl = String.format(votesServiceUrl, userBioId);
				serviceCheck="votesServiceUrl";
				new Request(this, this, votesServiceUrl);
			}
			else if (serviceCheck.equals("votesServiceUrl"))
			{
				ll_keyVotes.setVisibility(View.GONE);
				String legislatorBioUrl = resourceBundle.getString(getString(R.string.serviceLegislatorBio_Url)) + userBioId;
				serviceCheck = "legislatorBioUrl";
				System.out.println(legislatorBioUrl);
				new BackGroundTask().execute(legislatorBioUrl);
			}
			else if(serviceCheck.equals("legislatorBioUrl"))
			{
				ll_bioData.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * The "\\A" delimiter matches only at the start of input, so next() returns the whole stream;
	 * an empty stream gives "".
	 */
	static String convertStreamToString(java.io.InputStream is)
	{
		Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}
	/**
	 * Returns "" when type and number are both null, both empty or both the literal "null".
	 * Otherwise it returns the upper-cased type, a space, the number and a newline: "hr" and "42"
	 * give "HR 42\n".
	 */
	private String getBillID(String bill_type, String bill_number)
	{
		return (bill_type == null && bill_number == null) ? "" : (bill_type.length() == 0 && bill_number.length() == 0) ? "" : "null".equals(bill_type) && "null".equals(bill_number) ? ""
				: bill_type.toUpperCase(Locale.ENGLISH) + " " + bill_number + "\n";
	}
	
	
	/**
	 * Returns "" for null, empty or the literal "null". Otherwise it returns the value plus a
	 * newline, so the vote question starts on its own line.
	 */
	private String getLegislatorNumber(String legis_num)
	{
		return (legis_num == null) ? "" : (legis_num.length() == 0) ? "" : "null".equals(legis_num) ? "" : legis_num + "\n";
	}

	@Override
	protected void onStart()
	{
		// Analytics start and stop are paired with onStart and onStop, so a visible period of the
		// activity is tracked between them.
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}
	// To get Lat and Long from an address
	private static final int MAX_RESULTS = 1;

	/**
	 * Returns the first geocoder match. It returns null when the list is null or when any
	 * exception occurs, which includes the IndexOutOfBoundsException thrown by get(0) on an empty
	 * list.
	 */
	public Address getLocationFromAddress(String strAddress)
	{
		Geocoder geocoder = new Geocoder(this);
		List<Address> address;
		try
		{
			address = geocoder.getFromLocationName(strAddress, MAX_RESULTS);
			if (address == null)
			{
				return null;
			}
			Address location = address.get(0);
			System.out.println("###################################3 "
					+ location.getLatitude() + "Long: "
					+ location.getLongitude());

			return location;
		}

		catch (Exception ex)
		{
		}
		return null;
	}
	/**
	 * Fetches the bio page off the UI thread and shows its paragraph text in the bio section, with
	 * a progress dialog shown while it runs.
	 */
	class BackGroundTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			DisplayProgressDialog
					.addProgressDialog(LegislatorDetailedScreen.this,
							getString(R.string.progressDialogTitle), "");
			DisplayProgressDialog.showProgressDialog();

		}

		@Override
		protected String doInBackground(String... args)
		{
			String result = "";
			try
			{

				String url = args[0];
				// The timeout is 20 * 1000 = 20000 ms. select("p").text() joins the text of every
				// paragraph element on the page with spaces.
				result = Jsoup.parse(new URL(url), 20 * 1000).select("p")
						.text();

			}
			catch (IOException e)
			{
				e.printStackTrace();
				// doInBackground runs off the UI thread, so hiding the section has to go through
				// runOnUiThread. The result stays "" in that case.
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						ll_bioData.setVisibility(View.GONE);
					}
				});
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{

				DisplayProgressDialog.cancelProgressDialog();

				// An empty result leaves the section's visibility as it was, which may already be
				// hidden by the failure path.
				if (result != null && !result.equals("") && result.length()>0 )
				{
					ll_bioData.setVisibility(View.VISIBLE);
					TextView tv = (TextView) findViewById(R.id.tv_legislatorBioText);
					tv.setText(result);
				}			
	            
			} catch(Exception e)
			{
				ll_bioData.setVisibility(View.GONE);
				e.printStackTrace();
				}
			
			
			super.onPostExecute(result);
		}

	}
}
