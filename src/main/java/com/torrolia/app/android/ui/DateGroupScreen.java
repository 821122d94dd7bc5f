/*
 * Shows a list of entries grouped under sorted header keys, fetched from a URL passed in the
 * launching intent. onCreate sets up the window and, when the "titleTag" extra is present, starts
 * a Request with this activity as its listener. onRequestCompleted takes the "result" object and
 * hands it to populateList. populateList builds ListTitle and ListItem rows and gives them to a
 * DateGroupAdapter. Clicking a row stores its value in detailedBundle.
 */
package com.torrolia.app.android.ui;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.mivivia.app.android.services.CallBackListener;
import com.mivivia.app.android.services.Request;
import com.mivivia.app.android.ui.adapters.DateGroupAdapter;
import com.mivivia.app.android.util.Item;
import com.mivivia.app.android.util.ListItem;
import com.mivivia.app.android.util.ListTitle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateGroupScreen extends ListActivity implements OnItemClickListener, CallBackListener {

    Bundle detailedBundle = new Bundle();
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The custom title feature is requested before setContentView, because Android requires
        // window features to be set before content is added; the title layout is applied after the
        // content.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.take_action_selector);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.navigation_layout);

        // permit only portrate screen
        if (!getResources().getBoolean(R.bool.deviceIsTablet)) {
            // Only devices whose resources say they are not tablets are locked to portrait;
            // tablets keep free rotation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        bundle = getIntent().getExtras();

        // set title based on selected
        TextView title = (TextView) findViewById(R.id.tv_takeActionHeader);

        // The request is made only when the intent carries "titleTag"; otherwise the list stays
        // empty. The URL comes from the "URL" extra, and any exception from starting the request
        // is printed and ignored.
        if (bundle.containsKey("titleTag")) {
            title.setText("Schedule By Date");
            try {
                String url = bundle.getString("URL");
                new Request(this, this, url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        getTimeZone();
        loadingUIData();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing first leaves only the most recent click's value under "details".
        detailedBundle.clear();
        detailedBundle.putString("details", (String) parent.getItemAtPosition(position));
    }

    @Override
    public void onRequestCompleted(String json) {

        Log.e("", "URL for Response:" + json);
        try {
            // The "result" object is serialized back to text and parsed again in populateList. A
            // response that is not valid JSON or has no "result" object is printed and leaves the
            // list as it was.
            JSONObject jsonObject = new JSONObject(json);
            String result = jsonObject.getJSONObject("result").toString();
            populateList(result, new TextView(DateGroupScreen.this));

            Log.e("", "URL for Response 111:" + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void populateList(String json, TextView title) {
        try {
            JSONObject main = new JSONObject(json);
            List<Item> list = new ArrayList<Item>();

            JSONObject eventsObject;

            // Groups may sit under an "events" child or directly in the object; either way, each
            // key becomes one group.
            if (main.has("events")) {
                eventsObject = main.getJSONObject("events");
            } else {
                eventsObject = main;
            }

            Iterator<String> iter = eventsObject.keys();

            List<String> dates = new ArrayList<String>();
            while (iter.hasNext()) {
                dates.add(iter.next());
            }
            // Keys are sorted as plain strings, so groups appear in lexical order rather than JSON
            // order. For example, keys "k2" and "k1" yield header k1 and its rows, then header k2
            // and its rows.
            Collections.sort(dates);
            for (String key : dates) {

                list.add(new ListTitle(key));
                System.out.println("Key :" + key);
                JSONArray array = null;
                try {
                    // Each group value must be an array of arrays, and each inner array becomes
                    // one ListItem holding that array's JSON text. If a value has another shape,
                    // the exception is swallowed: the header stays, and any rows added before the
                    // failure remain.
                    array = eventsObject.getJSONArray(key);
                    for (int i = 0; i < array.length(); i++) {
                        JSONArray row = array.getJSONArray(i);
                        list.add(new ListItem(row.toString()));
                    }
                } catch (JSONException e) {

                }
            }
            while (iter.hasNext()) {

            }
            // The adapter receives headers and rows in one flat list, with each header placed
            // before its own rows.
            DateGroupAdapter dateGroupAdapter = new DateGroupAdapter(this, list);
            getListView().setAdapter(dateGroupAdapter);
            getListView().setOnItemClickListener(this);
        } catch (JSONException e) {

        }
    }

    void loadingUIData() {
    }

    /**
     * Formats the current time with the pattern "z", which gives the short time zone name in the
     * default locale, then prints it and returns it.
     */
    @SuppressLint("NewApi")
    private String getTimeZone() {
        long when = System.currentTimeMillis();
        java.util.Date date_ = new java.util.Date(when);
        SimpleDateFormat formatter = new SimpleDateFormat("z", Locale.getDefault());
        String timeZone = formatter.format(date_);
        System.out.println(timeZone);
        return timeZone;
    }
}
