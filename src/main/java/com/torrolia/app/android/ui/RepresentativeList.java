/*
 * Lists the representatives for a location. For BY_LOCATION, onCreate fills a URL template from
 * the service resource bundle with two coordinates and runs LoadLegislator off the UI thread. The
 * task fetches the body and parses it as a JSON array. Back on the UI thread it stores the array
 * in resultantArray and either hands it to the adapter or shows a no-list dialog. A tapped row's
 * object is placed in RepresentativeObject before the detail screen starts, which is where that
 * screen reads it.
 */
package com.torrolia.app.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivivia.app.android.ui.adapters.RepresentativeListAdapter;
import com.mivivia.app.android.util.AlertDialogUtil;
import com.mivivia.app.android.util.AlertResponse;
import com.mivivia.app.android.util.RepresentativeObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ResourceBundle;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepresentativeList extends Activity implements
		AlertResponse {
	public static final String TYPE = "type";

	public static final int BY_STATE = 1;
	public static final int BY_LOCATION = 2;
	public static final String DATA = "data";

	private ListView mListView;
	TextView title;

	ResourceBundle mResourceBundle;
	AlertDialogUtil alertDialogUtil;
	/**
	 * Null until the task finishes, and null again when the fetch fails; list taps are ignored
	 * while it is null.
	 */
	JSONArray resultantArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.legislators);
		mResourceBundle = ResourceBundle
				.getBundle(getString(R.string.serviceResourceBundleName));
		mListView = (ListView) findViewById(R.id.legislator_list);
		title = (TextView) findViewById(R.id.tv_legislatorScreenTitle);
		setTitle();
		alertDialogUtil = new AlertDialogUtil(this, this);
		Bundle bundle = getIntent().getExtras();
		// Only BY_LOCATION starts a request; BY_STATE and any other value leave the list empty
		// with no dialog.
		int type = bundle.getInt(TYPE);
		switch (type) {
		case BY_LOCATION:
			hitLink(bundle.getFloatArray(DATA));
			break;

		default:
			break;
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				if (resultantArray != null) {
					try {
						// The row position indexes the same array the adapter was built from, so
						// position 2 opens the third representative.
						JSONObject obj = resultantArray.getJSONObject(position);
						RepresentativeObject.setRepresenataive(obj);
						startActivity(new Intent(RepresentativeList.this,RepresentativeDetailedScreen.class));

					} catch (JSONException e) {

						e.printStackTrace();
					}
				}

			}
		});

	}

	private void setTitle() {

		ImageView back = (ImageView) findViewById(R.id.logo_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	private void hitLink(float[] location) {
		// location[0] and location[1] fill the template's first and second format slots in that
		// order; the array must hold at least two values.
		String url = String.format(mResourceBundle
				.getString("OPEN_STATE_GET_REPRESENT_BY_GEOPOINT"),
				location[0], location[1]);
		execute(url);
	}

	private void execute(String url) {
		try {
			LoadLegislator request = new LoadLegislator();
			request.execute(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the screen; it takes a View so that a layout onClick attribute can name it.
	 */
	public void onBack(View v) {
		finish();
	}

	private class LoadLegislator extends AsyncTask<String, Void, JSONArray> {

		@Override
		protected JSONArray doInBackground(String... urls) {
			
			
			 JSONArray array = null;
			try {
				 array = new JSONArray(
						readJSONFeed(urls[0]));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return array;
		}

		/**
		 * Lines are joined without separators, which JSON parsing tolerates. A non-200 status or
		 * an I/O error returns an empty string, which makes the JSONArray constructor throw, so
		 * doInBackground returns null.
		 */
		public String readJSONFeed(String URL) {
			StringBuilder stringBuilder = new StringBuilder();
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(URL);
			try {
				HttpResponse response = httpClient.execute(httpGet);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				if (statusCode == 200) {
					HttpEntity entity = response.getEntity();

					InputStream inputStream = entity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream));
					String line;
					while ((line = reader.readLine()) != null) {
						stringBuilder.append(line);
					}
					inputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return stringBuilder.toString();
		}

		@Override
		protected void onPostExecute(JSONArray result) {

			super.onPostExecute(result);
			// Stored before the checks so row taps resolve as soon as the adapter is set.
			resultantArray = result;

             // Null and empty results show the same dialog; isFinishing guards each branch so
             // nothing is shown on a screen that is already closing.
             if((result == null))
             {
            	 if (!isFinishing())
 					alertDialogUtil.showDilaog(R.drawable.ic_launcher,
 							getString(R.string.title_no_list),getString(R.string.no_list), true);
            	 
             }
			else if (result.length() > 0) {

				if (!isFinishing()) {

					RepresentativeListAdapter adapter = new RepresentativeListAdapter(
							RepresentativeList.this,result);
					mListView.setAdapter(adapter);
				}
			}

			else {

				if (!isFinishing())
				 

				alertDialogUtil.showDilaog(R.drawable.ic_launcher,
							getString(R.string.title_no_list), getString(R.string.no_list), true);
				}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	@Override
	public void onNegativeButtton() {

	}

	@Override
	public void onNeutralButton() {
		// Of the three dialog callbacks only this one acts: it closes the screen.
		finish();

	}

	@Override
	public void onPostiveButton() {

	}

}
