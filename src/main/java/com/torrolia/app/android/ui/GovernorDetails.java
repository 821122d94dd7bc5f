/*
 * Shows one governor's profile, fetched from the URL passed in the launching intent. onCreate
 * binds the views, hides the main layout, puts the "from" extra in the custom title bar and sends
 * a Request. The response comes back to onRequestCompleted through CallBackListener. That callback
 * fills the views from the first entry of the JSON "result" array and reveals the main layout, or
 * shows the no_content view when the array is empty or the JSON cannot be read.
 */
package com.torrolia.app.android.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivia.app.android.services.CallBackListener;
import com.mivivia.app.android.services.Request;
import com.mivivia.app.android.util.ImageLoader;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GovernorDetails extends Activity implements CallBackListener
{
	private ImageView profileImage;
	private TextView partyAffiliationTV, phoneTV, addressTV, websiteTV,
			additionalInfoTV, title;
	private LinearLayout partyAffiliationLayout, phoneLayout, addressLayout,
			websiteLayout, additionLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and its layout can
		// only be set through setFeatureInt after the content view exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.governor);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.navigation_layout);
		// Phones are locked to portrait, while tablets may rotate freely.
		if (!getResources().getBoolean(R.bool.deviceIsTablet)) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		partyAffiliationLayout = (LinearLayout) findViewById(R.id.party_affiliation_layout);
		phoneLayout = (LinearLayout) findViewById(R.id.phone_number_layout);
		addressLayout = (LinearLayout) findViewById(R.id.address_layout);
		websiteLayout = (LinearLayout) findViewById(R.id.website_layout);
		additionLayout = (LinearLayout) findViewById(R.id.additional_Information_layout);

		profileImage = (ImageView) findViewById(R.id.gov_profile_image);
		partyAffiliationTV = (TextView) findViewById(R.id.party_affiliation);
		phoneTV = (TextView) findViewById(R.id.phone_number);
		addressTV = (TextView) findViewById(R.id.address);
		websiteTV = (TextView) findViewById(R.id.website);
		additionalInfoTV = (TextView) findViewById(R.id.additionl_information);
		title = (TextView) findViewById(R.id.title);
		// The main layout stays hidden until a response arrives, so the empty template is never
		// shown.
		findViewById(R.id.main_layout).setVisibility(View.GONE);
		// A missing extras bundle or URL throws inside this block, so no request is sent and the
		// main layout stays hidden.
		try{
			TextView subTitle = (TextView) findViewById(R.id.title_description);
			subTitle.setText(getIntent().getExtras().getString("from"));
			new Request(this, this, getIntent().getExtras().getString("url"));
			
		}	catch(Exception e){
			e.printStackTrace();
		}
		// This runs after the try, so the back control works even when starting the request
		// failed.
		setTitle();

	}
	
	/**
	 * Set the title layout
	 */
	protected void setTitle()
	{
		TextView img_back = (TextView) findViewById(R.id.backButton);
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void onRequestCompleted(String result)
	{
		try
		{

			JSONObject jsonObject = new JSONObject(result);
			JSONArray array = jsonObject.getJSONArray("result");
			// An empty array means there is no governor to show, so only the no_content view is
			// displayed.
			if (array.length() == 0)
			{
				findViewById(R.id.main_layout).setVisibility(View.GONE);
				findViewById(R.id.no_content).setVisibility(View.VISIBLE);
			}
			else
			{
				findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
				// Only the first entry is shown, and any further entries are ignored.
				JSONObject object = array.getJSONObject(0);
				String profileTitle = object.getString("name");
				String profileImageUrl = object.getString("image_url");
				// "party" is the only optional key. Any other missing key makes getString throw,
				// and the catch swaps the main layout for the no_content view.
				if (object.has("party"))
				{
					String partyAffiliation = object.getString("party");
					partyAffiliationTV.setText(partyAffiliation);
				}
				else
					partyAffiliationLayout.setVisibility(View.GONE);

				String phoneNumber = object.getString("phone");
				String address = object.getString("address");
				String webSite = object.getString("website");
				String additionalInfo = object.getString("additional_info");

				ImageLoader loader = new ImageLoader(GovernorDetails.this);
				loader.DisplayImage(profileImageUrl, profileImage, R.drawable.default_profilepic);
				// The name is upper-cased with the device locale before it goes into the title
				// view.
				title.setText(profileTitle.toUpperCase(Locale.getDefault()));
				// Html.fromHtml renders any markup in these values instead of showing the raw
				// tags.
				phoneTV.setText(Html.fromHtml(phoneNumber));
				addressTV.setText(Html.fromHtml(address));
				websiteTV.setText(Html.fromHtml(webSite));
				additionalInfoTV.setText(Html.fromHtml(additionalInfo));
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			findViewById(R.id.main_layout).setVisibility(View.GONE);
			findViewById(R.id.no_content).setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
