/*
 * Collects a street address and a state, geocodes it, and opens RepresentativeList with the
 * coordinates. It uses the same address_form layout as the legislator form, with the search button
 * relabelled and an untitled alert. A search click validates the fields through
 * checkFieldsContent, which also builds addressText. CustomGeoTask then runs the device geocoder
 * off the main thread. If that gives no usable location, the address goes to a web geocoding
 * service, and its JSON reply returns through onRequestCompleted. Both paths finish in
 * callingRequiredClass, with the state name carried by the off-screen state field and web
 * coordinates by latLong.
 */
package com.torrolia.app.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.mivivia.app.android.services.CallBackListener;
import com.mivivia.app.android.services.FontStyle;
import com.mivivia.app.android.services.Request;
import com.mivivia.app.android.util.AlertDialogUtil;
import com.mivivia.app.android.util.AlertResponse;
import com.mivivia.app.android.util.GeoCoderUtils;
import com.mivivia.app.android.util.GeoValueChecker;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressFormScreenOpen extends Activity implements
        OnFocusChangeListener, AlertResponse, OnItemSelectedListener,
        CallBackListener {

    /**
     * Its choice is copied into state by onItemSelected; the address is built from state, not from
     * the spinner.
     */
    Spinner spinner_state;
    /**
     * Created in onCreate rather than found in the layout, so it never appears on screen; it only
     * holds the chosen state name for checkFieldsContent.
     */
    EditText state;
    Button search;

    EditText street1;

    EditText street2;

    EditText city;

    EditText zip;

    /**
     * Comma-joined address, rebuilt on each validation and read by CustomGeoTask and the web URL.
     */
    String addressText = "";
    /**
     * Index 0 is latitude and index 1 is longitude, written by getLatLong.
     */
    float latLong[] = {0.0f, 0.0f};

    ProgressDialog progressDialog;
    Animation popShow, popHide;
    LinearLayout wheelLayout;
    private Typeface typeface;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to run before setContentView, since Android refuses window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.address_form);

        // This activity is its own AlertResponse listener; those callbacks do nothing, so alerts
        // here are informational only.
        final AlertDialogUtil alertBox = new AlertDialogUtil(this, this);

        popShow = AnimationUtils.loadAnimation(this, R.anim.popup_show);
        popHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
        street1 = (EditText) findViewById(R.id.street_et1);
        // Loaded for the search button only; the text fields get their font from FontStyle below.
        typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        street2 = (EditText) findViewById(R.id.street_et2);
        boolean isTablet= getResources().getBoolean(R.bool.deviceIsTablet);

        // Only non-tablet devices are fixed to portrait.
        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        city = (EditText) findViewById(R.id.city_et);
        state= new EditText(AddressFormScreenOpen.this);
        zip = (EditText) findViewById(R.id.zip_et);
        search = (Button) findViewById(R.id.search_legilators);
        search.setTypeface(typeface);
        // Overrides the layout's button text, because this screen shares the layout with the
        // legislator form.
        search.setText("Search State Legislators");

        spinner_state = (Spinner) findViewById(R.id.spinner_state);
        // onItemSelected indexes the same string array, so spinner positions and state names stay
        // aligned.
        spinner_state.setAdapter(new ArrayAdapter<String>(AddressFormScreenOpen.this, android.R.layout.simple_dropdown_item_1line,
                getResources().getStringArray(R.array.list_of_states)));
        spinner_state.setOnItemSelectedListener(this);

        wheelLayout = (LinearLayout) findViewById(R.id.wheelview_layout);

        street1.setOnFocusChangeListener(this);
        street2.setOnFocusChangeListener(this);
        city.setOnFocusChangeListener(this);
        zip.setOnFocusChangeListener(this);

        // Shared by the click handler and CustomGeoTask, which both show it only if it is not
        // already visible.
        progressDialog = new ProgressDialog(AddressFormScreenOpen.this);
        progressDialog.setMessage(getString(R.string.progressDialogMessage));

        street1.setTypeface(FontStyle.getOPensasRegular(getApplicationContext()));
        city.setTypeface(FontStyle.getOPensasRegular(getApplicationContext()));
        street2.setTypeface(FontStyle.getOPensasRegular(getApplicationContext()));
        zip.setTypeface(FontStyle.getOPensasRegular(getApplicationContext()));
        state.setTypeface(FontStyle.getOPensasRegular(getApplicationContext()));
        search.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                try {
                    // Shown before validation, then dismissed straight away when a required field
                    // is empty.
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }

                    if (!checkFieldsContent()) {
                        if (progressDialog != null
                                && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Unlike the legislator form, this alert is shown with an empty title.
                        alertBox.showDilaog(

                                R.drawable.ic_launcher,
                                "",
                                getString(R.string.all_fields_are_mandatory),
                                true);
                    } else {
                        // Each click builds a fresh task because an AsyncTask runs only once;
                        // doInBackground ignores the empty-string argument.
                        CustomGeoTask customGeoTask = new CustomGeoTask();
                        customGeoTask.execute("");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    search.setClickable(true);
                }
            }
        });
        Button done = (Button) findViewById(R.id.done);
        // Hides the state picker panel with the pop-hide animation and passes focus to the zip
        // field.
        done.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                hideListOfStates();
                zip.requestFocus();
            }
        });

        setTitle();

    }

    /**
     * Passes the coordinates as "data" and a "type" of BY_LOCATION to RepresentativeList, then makes the
     * search button clickable again.
     */
    void callingRequiredClass(GeoValueChecker location) {

        Bundle bundle = new Bundle();

        bundle.putFloatArray("data", location.latLong);
        bundle.putInt("type", RepresentativeList.BY_LOCATION);

        startActivity(new Intent(AddressFormScreenOpen.this, RepresentativeList.class).putExtras(bundle));

        search.setClickable(true);

    }

    private void setTitle() {
        ImageView img_back = (ImageView) findViewById(R.id.logo_back);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                finish();
            }
        });
    }

    public void onBack(View v) {
        finish();
    }

    /**
     * True only if street1, city, state and zip all have text; street2 may be empty. For example,
     * "5 Oak Rd", "", "Dayton", "Ohio" and "45402" give "5 Oak Rd, Dayton, Ohio, 45402", because
     * an empty street2 is skipped. The address is built whether or not the check passes.
     */
    private boolean checkFieldsContent() {
        addressText = "";
        boolean isEverythingFilled = true;
        EditText[] arrEditText = {street1, city, state, zip};

        for (int i = 0; i < arrEditText.length; i++) {

            // After the first empty field, the flag stays false for the remaining iterations.
            if (isEverythingFilled) {
                if (arrEditText[i].getText().toString().length() > 0) {
                    isEverythingFilled = true;
                } else {
                    isEverythingFilled = false;
                }
            } else {
                isEverythingFilled = false;
            }
            // the optional second street line goes right after the first one
            if (i == 1) {
                if (street2.getText().length() > 0) {
                    addressText = addressText + street2.getText().toString()
                            + ", ";
                }
            }

            addressText = addressText + arrEditText[i].getText().toString()
                    + ", ";

        }

        try {

            // The loop always ends with ", ", which this trims; the length test is therefore
            // always true here.
            if (addressText.length() > 0) {
                addressText = addressText.substring(0,
                        addressText.length() - 2);
            }

            System.out.println("Given Address : " + addressText);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isEverythingFilled;
    }

    public void onFocusChange(View v, boolean hasFocus) {
    }

    private void hideListOfStates() {
        wheelLayout.startAnimation(popHide);
        wheelLayout.setVisibility(View.GONE);
    }

    public void onNegativeButtton() {

    }

    public void onPostiveButton() {

    }

    public void onNeutralButton() {

    }

    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Uses the spinner's current position rather than the position argument; both index
        // list_of_states.
        String stateName = getResources().getStringArray(R.array.list_of_states)[spinner_state
                .getSelectedItemPosition()];
        state.setText(stateName);
        System.out.println("Selected State is " + state.getText().toString());
    }

    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The device geocoder lookup runs off the main thread; onPostExecute acts on its result.
     */
    private class CustomGeoTask extends AsyncTask<String, Void, String> {

        GeoCoderUtils geoCoder;
        GeoValueChecker location;


        @Override
        protected void onPreExecute() {
            // The dialog is raised here as well, in case it is not already showing when the task
            // starts.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {

            try {

                // Executes on the worker thread, reading the addressText that checkFieldsContent
                // built before execute was called.
                geoCoder = new GeoCoderUtils(AddressFormScreenOpen.this);
                location = geoCoder.getLocation(addressText);

            } catch (Exception e) {
                e.printStackTrace();
                search.setClickable(true);
            }

            // Nothing reads this result; onPostExecute uses the location field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                String url;
                // A false vCheck sends the address to the web service instead, and its reply
                // arrives through onRequestCompleted.
                if (!location.vCheck) {
                    // fall back to the web geocoding service
                    url = "http://maps.google.com/maps/api/geocode/json?address='"
                            + URLEncoder.encode(addressText, "UTF-8") + "'&sensor=false";
                    // The address is URL-encoded, so "1 Main St, Ohio" is sent as '1+Main+St%2C+Ohio'
                    // inside single quotes.
                    new Request(AddressFormScreenOpen.this, AddressFormScreenOpen.this,
                            url);

                } else {

                    callingRequiredClass(location);

                }

            } catch (Exception e) {
                e.printStackTrace();
                search.setClickable(true);

            } finally {
                // Dismissed on either path, even though the web reply may still be on its way.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        }

    }

    /**
     * Pulls lat and lng from results[0].geometry.location into latLong, narrowing each double to a
     * float with about seven significant digits. It returns false and leaves latLong as it was
     * when the keys are missing or results is empty; a results value that is not an array throws
     * past this catch.
     */
    public boolean getLatLong(JSONObject jsonObject) {

        try {

            double longitude = ((JSONArray) jsonObject.get("results"))
                    .getJSONObject(0).getJSONObject("geometry")
                    .getJSONObject("location").getDouble("lng");

            double latitude = ((JSONArray) jsonObject.get("results"))
                    .getJSONObject(0).getJSONObject("geometry")
                    .getJSONObject("location").getDouble("lat");
            latLong[0] = (float) latitude;
            latLong[1] = (float) longitude;

            System.out.println("latitude" + latitude);
            System.out.println("longitude" + longitude);

            return true;

        } catch (JSONException e) {

        }
        return false;
    }

    /**
     * Called with the web reply started in CustomGeoTask.onPostExecute; a reply that does not
     * parse lands in the catch, which re-enables the search button.
     */
    public void onRequestCompleted(String response) {
        JSONObject jsonObject;

        try {

            jsonObject = new JSONObject(response);

            // The list screen opens only when the reply gave coordinates; otherwise the
            // no-list alert is shown.
            if (getLatLong(jsonObject)) {

                // Passes the shared latLong array itself, so RepresentativeList receives latitude
                // first and longitude second.
                callingRequiredClass(new GeoValueChecker(latLong, true));
            } else {
                new AlertDialogUtil(this, this).showDilaog(R.drawable.ic_launcher,
                        getString(R.string.title_no_list), getString(R.string.no_list), true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            search.setClickable(true);
        }

    }
    
    @Override
    protected void onStart() {
    	// Starts analytics tracking for this activity; onStop ends it with activityStop.
    	EasyTracker.getInstance(this).activityStart(this);
    	super.onStart();
    }
    
    @Override
    protected void onStop() {
    	EasyTracker.getInstance(this).activityStop(this);
    	super.onStop();
    }
}
