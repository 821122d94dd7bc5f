/*
 * Shows a list of legislators fetched from a web service, searched either by coordinates or by
 * state name. onCreate reads the request type from the intent extras, formats a URL from a
 * resource-bundle template and starts a LoadLegislator task. Its onPostExecute files each page's
 * senate and house entries into the static lists of LegislatorObject and requests the next page
 * until the running record count equals the reported total. It then sorts both lists, puts
 * representatives after senators and binds the result to the ListView. Tapping a row stores that
 * entry in LegislatorObject and opens LegislatorDetailedScreen.
 */
package com.torrolia.app.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.mivivia.app.android.ui.adapters.LegislatorDetailsData;
import com.mivivia.app.android.ui.adapters.LegislatorListAdapter;
import com.mivivia.app.android.util.AlertDialogUtil;
import com.mivivia.app.android.util.AlertResponse;
import com.mivivia.app.android.util.DisplayProgressDialog;
import com.mivivia.app.android.util.LegislatorObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own AlertResponse, so the buttons of the no-list dialog call back into
 * onNeutralButton and the other handlers below.
 */
public class LegislatorList extends Activity implements AlertResponse {
	private ListView legislatorListView;
	/**
	 * Both bundles are loaded from the same bundle name; mResourceBundle supplies the service URL
	 * templates and resourceBundle the image URL parts used in storeLegislatorData.
	 */
	ResourceBundle resourceBundle, mResourceBundle;
	AlertDialogUtil alert;
	/**
	 * Holds the "results" array of the most recent page only; every per-index getter reads from
	 * it, so storeLegislatorData must run before the next page replaces it.
	 */
	JSONArray resultantArray;
	/**
	 * Values of the TYPE extra; any other value, including the 0 that getInt returns when the key
	 * is absent, starts no request.
	 */
	public static final int BY_STATE = 1;
	public static final int BY_LOCATION = 2;
	public static final String TYPE = "type"; // request type constants
	public static final String DATA = "data"; // data constants
	TextView title;
	/**
	 * Running total of records received across pages of this screen's search; it is reset when a
	 * full set arrives.
	 */
	int countingRecords;
	/**
	 * Set only on the by-state path and reused to format the URL of each following page.
	 */
	String selectedStateName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView adds content, or Android
		// rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.legislators);
		mResourceBundle = ResourceBundle.getBundle(getString(R.string.serviceResourceBundleName));
		legislatorListView = (ListView) findViewById(R.id.legislator_list);
		loadingUIData();
		alert = new AlertDialogUtil(this, this);
		resourceBundle = ResourceBundle.getBundle(getString(R.string.serviceResourceBundleName));
		
		 // Phones are locked to portrait, while tablets keep the normal rotation behaviour.
		 if(!getResources().getBoolean(R.bool.deviceIsTablet))
			   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		 
		// These lists are static and outlive this screen, so they are emptied first; otherwise a
		// new search would append to the previous results.
		if (LegislatorObject.legislatorDetailsDataArrayList != null){
			LegislatorObject.legislatorDetailsDataArrayList.clear();
			LegislatorObject.legislatorDetailsDataArrayListRepresentative.clear();
		}

		Intent intent = getIntent();
		// Fetch the Bundle of extra data from the Intent.
		Bundle bundle = intent.getExtras();
		// Get the value from the Bundle, with TYPE as the key.
		int type = bundle.getInt(TYPE);
		// Use a switch-statement to decide how to handle the request, depending
		// on its type.
		// The type will indicate how the data should be parsed.
		switch (type) {
		case BY_LOCATION:
			// The array is read as latitude at index 0 and longitude at index 1, the order in
			// which hitLink formats them.
			float latLong[] = bundle.getFloatArray(DATA);
			hitLink(latLong);
			break;
		case BY_STATE:
			// The by-state search always starts at page 1; later pages are requested from
			// onPostExecute.
			hitLink(bundle.getString(DATA));
			selectedStateName = bundle.getString(DATA);
			break;
		default:
			break;
		}

		// open the details screen for the selected legislator
		legislatorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// A non-null array means at least one response has arrived; position indexes the
				// combined list, where senators come first and representatives follow.
				if (resultantArray != null) {
				
						try {
							// A position outside the list throws here, and the catch below just
							// logs it, so the tap does nothing.
							LegislatorDetailsData legislatorDetailsData = LegislatorObject.legislatorDetailsDataArrayList.get(position);
							LegislatorObject.setLegislatorSingleObject(legislatorDetailsData);
										
							Intent intent = new Intent(LegislatorList.this,
									LegislatorDetailedScreen.class);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

			
		});
	}

	/**
	 * Shows the back logo and closes this screen when it is tapped.
	 */
	void loadingUIData() {
		ImageView img_back = (ImageView) findViewById(R.id.logo_back);
		img_back.setVisibility(View.VISIBLE);
		// setting the back button click listener.
		img_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}

		});
	}

	private void hitLink(float[] latLong) {
		try {
			// The template takes the two floats in order, for example 39.9 and -82.9 fill its
			// first and second placeholders.
			String url = String.format(mResourceBundle
					.getString(getString(R.string.sunlightAPIGEO)), latLong[0],
					latLong[1]);
			Log.e("", "###### url: " + url);
			executeService(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The template's second placeholder is the page number; encodeQuery then escapes characters
	 * such as the space in a two-word state name so the URL is valid.
	 */
	private void hitLink(String state) {
		try {
			String url = String.format(mResourceBundle
					.getString(getString(R.string.sunlightAPILEGIS_BY_STATE)),
					state,1);
			System.out.println("Calling service "+url);
			url = URIUtil.encodeQuery(url);
			executeService(url);
		} catch (URIException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call starts a fresh task, because an AsyncTask instance can run only once; paging calls
	 * this again, so pages load one after another.
	 */
	private void executeService(String url) {
		try {
			LoadLegislator request = new LoadLegislator();
			request.execute(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class LoadLegislator extends
			AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown on the UI thread before the background read and cancelled at the
			// start of onPostExecute.
			DisplayProgressDialog.addProgressDialog(LegislatorList.this,getString(R.string.progressDialogMessage), "");
			DisplayProgressDialog.showProgressDialog();
		}

		@Override
		protected JSONObject doInBackground(String... urls) {
			JSONObject jsonObject = null;
			try {
				// If the read failed, the text is not a JSON object, the JSONException is caught
				// and null is returned, which onPostExecute reports with the no-list dialog.
				jsonObject = new JSONObject(readJSONFeed(urls[0]));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		/**
		 * Lines are joined without separators, which JSON tolerates since line breaks are only
		 * whitespace; on any exception the text read so far is returned.
		 */
		public String readJSONFeed(String URL) {
			StringBuilder stringBuilder = new StringBuilder();
			try {
				// Opens the connection and blocks until the response stream is available; this
				// runs on the task's background thread.
				InputStream inputStream = certificateAuthority(URL);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));

				String line;
				while ((line = reader.readLine()) != null) {
					stringBuilder.append(line);
				}

				inputStream.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return stringBuilder.toString();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try {
				DisplayProgressDialog.cancelProgressDialog();
				if (result != null) {
					// getJSONArray throws when "results" is missing, so that case reaches the
					// catch below and shows the same dialog.
					resultantArray = result.getJSONArray("results");
					if (resultantArray == null) {
						if(!isFinishing())
						alert.showDilaog(R.drawable.ic_launcher,
								getString(R.string.title_no_list),
								getString(R.string.no_list), true);
					} else if (resultantArray.length() > 0) {
						// isFinishing guards every UI step so nothing is shown after the screen
						// has begun closing.
						if (!isFinishing() && result.getString("count") != null) {
							// The top-level "count" is the total across all pages, while
							// page.count is the number in this page and page.page its number.
							int totalCountVal = Integer.parseInt(result
									.getString("count"));
							if (result.getJSONObject("page") != null) {
								JSONObject jsonCountData = result
										.getJSONObject("page");
								if (jsonCountData != null) {
									int pageCount = Integer.parseInt(jsonCountData.getString("count"));
									int pageNumber = Integer.parseInt(jsonCountData.getString("page"));

									// For a total of 45 in pages of 20, the sum runs 20, 40, 45,
									// so the third page completes the set and the counter is reset
									// for the next search.
									countingRecords += pageCount;
									if (totalCountVal == countingRecords) {
										countingRecords = 0;

										// Calling Store legislator data
										storeLegislatorData();
										System.out.println("Completed all pages");

										/***********
										 * Sorting The list by last name
										 *************/
										Collections.sort(
												LegislatorObject.legislatorDetailsDataArrayList,
												new Comparator<LegislatorDetailsData>() {
													// Senators are ordered by String.compareTo on last
													// name, which is case-sensitive.
													public int compare(
															LegislatorDetailsData result1,
															LegislatorDetailsData result2)

													{
														return result1
																.getLastName()
																.compareTo(
																		result2.getLastName());
													}

												});
										// sort Representatives by district number
										Collections
												.sort(LegislatorObject.legislatorDetailsDataArrayListRepresentative,
														new Comparator<LegislatorDetailsData>() {

															public int compare(
																	LegislatorDetailsData result1,
																	LegislatorDetailsData result2)

															{
																// Districts are compared as integers, so "2" sorts
																// before "10", unlike a text comparison.
																return Integer
																		.parseInt(result1
																				.getDistrictNo())
																		- Integer
																				.parseInt(result2
																						.getDistrictNo());
															}

														});

										// move Representatives to last
										LegislatorObject.legislatorDetailsDataArrayList
												.addAll(LegislatorObject.legislatorDetailsDataArrayListRepresentative);

										/**
										 * Adapters added here
										 **/

										LegislatorListAdapter adapter = new LegislatorListAdapter(
												LegislatorList.this, LegislatorObject.legislatorDetailsDataArrayList);
										// The adapter is set once, after all pages; the click
										// handler's positions index this same combined list.
										legislatorListView.setAdapter(adapter);

									} else {
										// Calling Store legislator data
										storeLegislatorData();

										// Not all records loaded yet, so
										// request the next page
										String url = String.format(
												mResourceBundle
												.getString(getString(R.string.sunlightAPILEGIS_BY_STATE)),
												selectedStateName, pageNumber + 1);
										// The next page is requested with the stored state name
										// and pageNumber + 1, and its result comes back through a
										// new task's onPostExecute.
										System.out
												.println("Calling service " + url);
										try {
											url = URIUtil
													.encodeQuery(url);
											executeService(url);
										} catch (URIException e) {
											e.printStackTrace();
										}
									}
								}

							}
						}
					} else {
						// An empty results array means no legislators matched the search.
						if(!isFinishing())
						alert.showDilaog(R.drawable.ic_launcher,
								getString(R.string.title_no_list),
								getString(R.string.no_list), true);

					}

				} else {
					if(!isFinishing())
					alert.showDilaog(R.drawable.ic_launcher,
							getString(R.string.title_no_list),
							getString(R.string.no_list), true);
				}
			} catch (Exception e) {
				// Any parse failure, such as a non-numeric count or a missing "page" object, ends
				// here and shows the no-list dialog.
				e.printStackTrace();
				if(!isFinishing())
				alert.showDilaog(R.drawable.ic_launcher,
						getString(R.string.title_no_list),
						getString(R.string.no_list), true);
			}
		}

	}

	public void onPostiveButton() {
	}

	public void onNegativeButtton() {

	}

	/**
	 * The neutral button closes the screen, returning the user to the search.
	 */
	public void onNeutralButton() {
		finish();
	}

	/**
	 * Returns the raw response stream of an HTTPS connection; the caller reads it and closes it.
	 */
	private InputStream certificateAuthority(String sampleurl)
			throws KeyStoreException, NoSuchAlgorithmException,
			KeyManagementException, IOException, CertificateException {
		System.out.println("Calling certificate authority");

		HostnameVerifier hv = new HostnameVerifier() {
			public boolean verify(String hostname, SSLSession session) {
				return HttpsURLConnection.getDefaultHostnameVerifier().verify(
						"congress.api.sunlightfoundation.com", session);
			}
		};

		// The cast assumes an https URL; another scheme throws here, and readJSONFeed catches it.
		URL url = new URL(sampleurl);
		HttpsURLConnection urlConnection = (HttpsURLConnection) url
				.openConnection();
		urlConnection.setHostnameVerifier(hv);
		// getInputStream connects and throws IOException on network or HTTP failure, which
		// propagates to readJSONFeed.
		return urlConnection.getInputStream();
	}

	/**
	 * Closes the screen in the same way as the back logo.
	 */
	public void onBack(View view) {
		finish();
	}

	/**
	 * Builds "first last"; a missing key makes getString throw, so the whole result becomes an
	 * empty string.
	 */
	private String getName(int index) {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			JSONObject legislatorListdata = resultantArray.getJSONObject(index);

			if (legislatorListdata.getString("first_name") != null) {
				stringBuilder.append(legislatorListdata
						.getString("first_name"));
			}
			if (legislatorListdata.getString("last_name") != null) {
				stringBuilder.append(" "
						+ legislatorListdata.getString("last_name"));
			}
			Log.d("sample", "" + stringBuilder.toString());
			return stringBuilder.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * For title "Sen", first name "Ann" and last name "Lee" this builds "Sen. Ann Lee".
	 */
	private String getNameTitle(int index) {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			JSONObject legislatorListdata = resultantArray.getJSONObject(index);

			if (legislatorListdata.getString("title") != null){
				stringBuilder.append(legislatorListdata.getString("title") + ".");
			}
			if (legislatorListdata.getString("first_name") != null){
				stringBuilder.append(" "+legislatorListdata.getString("first_name"));
			}
			if (legislatorListdata.getString("last_name") != null){
				stringBuilder.append(" "+legislatorListdata.getString("last_name"));
			}
			Log.d("sample", "" + stringBuilder.toString());
			return stringBuilder.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * For party "D", state "OH" and district "3" this builds "D-OH, 3rd District"; district 0
	 * gives "D-OH-AL-District".
	 */
	private String getDetails(int index) {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			JSONObject legislatorListdata = resultantArray.getJSONObject(index);
			if (legislatorListdata.getString("party") != null)
				stringBuilder.append(legislatorListdata.getString("party"));

			if (legislatorListdata.getString("state") != null)
				stringBuilder.append("-" + legislatorListdata.getString("state"));

			if (legislatorListdata.getString("district") != null && 
				legislatorListdata.getString("district") != "null") {
				int districtNumber = Integer.valueOf(legislatorListdata.getString("district"));
				if (districtNumber == 0) {
					stringBuilder.append("-AL-District");
				} else
					stringBuilder.append(", "
							+ legislatorListdata.getString("district")
							+ districtSuffix(districtNumber));
			}

			Log.d("sample", "" + stringBuilder.toString());
			return stringBuilder.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * The id is stored with the entry and also names the profile image file in
	 * storeLegislatorData.
	 */
	private String getBioGuideId(int index) {
		String bioGuideId = "";
		try {
			JSONObject legislatorListdata = resultantArray.getJSONObject(index);
			Log.e("", "#### legislatorListdata: " + legislatorListdata.toString());
			bioGuideId = legislatorListdata.getString("bioguide_id");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bioGuideId;
	}

	/**
	 * Ordinal suffix from the last digit, with 11 to 13 forced to "th": 1 gives "st", 22 gives
	 * "nd", 12 gives "th".
	 */
	private String districtSuffix(int n) {
		if (n >= 11 && n <= 13) {
			return "th District";
		}
		switch (n % 10) {
		case 1:
			return "st District";
		case 2:
			return "nd District";
		case 3:
			return "rd District";
		default:
			return "th District";
		}
	}

	/**
	 * Returns the field text, or an empty string when the entry or key cannot be read.
	 */
	private String getOffice(int index) {
		try {
			JSONObject legislatorListdata = resultantArray.getJSONObject(index);
			return legislatorListdata.getString("office");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	private String getPhoneNumber(int index) {
		try {
			JSONObject legislatorListdata = resultantArray.getJSONObject(index);
			return legislatorListdata.getString("phone");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * has() is checked first, so a missing key returns an empty string without throwing.
	 */
	private String getFacebook(int index) {
		try {
			JSONObject legislatorListdata = resultantArray.getJSONObject(index);
			if (legislatorListdata.has("facebook_id") && legislatorListdata.getString("facebook_id") != null)
				return legislatorListdata.getString("facebook_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	private String getTwitter(int index) {
		try {
			JSONObject legislatorListdata = resultantArray.getJSONObject(index);
			if (legislatorListdata.has("twitter_id") && legislatorListdata.getString("twitter_id") != null)
				return legislatorListdata.getString("twitter_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "";
	}

	private String getYoutube(int index) {
		try {
			JSONObject legislatorListdata = resultantArray.getJSONObject(index);
			if (legislatorListdata.has("youtube_id") && legislatorListdata.getString("youtube_id") != null)
				return legislatorListdata.getString("youtube_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Unlike the other getters, this one returns null when the field cannot be read.
	 */
	private String getChamber(int index) {
		try {
			JSONObject legislatorListdata = resultantArray.getJSONObject(index);
			if (legislatorListdata.getString("chamber") != null)
				return legislatorListdata.getString("chamber");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	private String getLastName(int index) {
		try {
			JSONObject legislatorListdata = resultantArray.getJSONObject(index);
			if (legislatorListdata.getString("last_name") != null)
				return legislatorListdata.getString("last_name");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "";
	}
	
	/**
	 * Passing the value through an int normalizes it, so "03" becomes "3".
	 */
	private String getDistrict(int index) {
		String district = "";
		try {
			JSONObject legislatorListdata = resultantArray.getJSONObject(index);
			if (legislatorListdata.getString("district") != null
					&& legislatorListdata.getString("district") != "null") {
				int districtNumber = Integer.valueOf(legislatorListdata
						.getString("district"));
				district = "" + districtNumber;
			}
			Log.d("sample", "Custom district " + district);
			return district;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "";
	}

	
	/**
	 * Returns the state rank text, or an empty string when it is missing.
	 */
	private String getStateRank(int index) {
		String state_rank = "";
		try {
			JSONObject legislatorListdata = resultantArray.getJSONObject(index);
			if (legislatorListdata.getString("state_rank") != null
					&& legislatorListdata.getString("state_rank") != "null") {
				state_rank = legislatorListdata.getString("state_rank") + "";
			}
			Log.d("sample", "Custom district " + state_rank);
			return state_rank;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "";
	}
	
	/**
	 * Returns the website text, or an empty string when it is missing.
	 */
	private String getWebsite(int index) {
		String website = "";
		try {
			JSONObject legislatorListdata = resultantArray.getJSONObject(index);
			if (legislatorListdata.getString("website") != null
					&& legislatorListdata.getString("website") != "null") {
				website = legislatorListdata.getString("website") + "";
			}
			Log.d("sample", "Custom district " + website);
			return website;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "";
	}
	
	

	/**
	 * Appends, rather than replaces, so entries accumulate across pages; senate entries go to the
	 * main list, house entries to the representative list, and any other chamber is dropped.
	 */
	private void storeLegislatorData() {
		if (resultantArray != null) {
			for (int i = 0; i < resultantArray.length(); i++) {
				// The image URL is the two bundle parts plus the bioguide id and ".jpg".
				String legislatorImageUrl = resourceBundle.getString(getString(R.string.sunlightProfileImageUrl)) + resourceBundle.getString(getString(R.string.sunlightImagePath)) + getBioGuideId(i) + ".jpg";
			
				if (getChamber(i).equals("senate")) {
					LegislatorObject.legislatorDetailsDataArrayList.add(new LegislatorDetailsData(getBioGuideId(i),
							legislatorImageUrl, getNameTitle(i), getName(i), getDetails(i),
							getOffice(i), getPhoneNumber(i), getFacebook(i),
							getTwitter(i), getYoutube(i), getChamber(i),getLastName(i),
							getDistrict(i),getStateRank(i),getWebsite(i)));
				} else if (getChamber(i).equals("house")) {
					LegislatorObject.legislatorDetailsDataArrayListRepresentative.add(new LegislatorDetailsData(getBioGuideId(i),
							legislatorImageUrl, getNameTitle(i), getName(i), getDetails(i),
							getOffice(i), getPhoneNumber(i), getFacebook(i),
							getTwitter(i), getYoutube(i), getChamber(i), getLastName(i),
							getDistrict(i),getStateRank(i),getWebsite(i)));

				}
			}
		}
	}
	
	@Override
    protected void onStart() {
        // Analytics tracking is started and stopped with the activity's visible lifetime.
        EasyTracker.getInstance(this).activityStart(this);
        super.onStart();
    }
 
    @Override
    protected void onStop() {
        EasyTracker.getInstance(this).activityStop(this);
        super.onStop();
    }

}
