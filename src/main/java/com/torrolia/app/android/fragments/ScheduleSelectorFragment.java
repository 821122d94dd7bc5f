/*
 * Shows a fixed three-row schedule menu and opens a screen for the tapped row. onCreateView
 * requests the HOUSE_OF_REPRESENTATIVE endpoint. onRequestCompleted then copies the title and url
 * of the first two result entries into options[1..2] and urls[0..1] before showing options. Row 0
 * opens Schedule with a FLY_IN_SCHEDULE address that carries the device time zone, and rows 1 and
 * 2 open TakingActionActivity on the stored urls. showNewAlert asks for an email address or group
 * name and passes it on through proceedForLogin.
 */
package com.torrolia.app.android.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivivia.app.android.services.CallBackListener;
import com.mivivia.app.android.services.Request;
import com.torrolia.app.android.ui.R;
import com.torrolia.app.android.ui.Schedule;
import com.torrolia.app.android.ui.SuperWebViewActivity;
import com.torrolia.app.android.ui.TakingActionActivity;

import java.util.ResourceBundle;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleSelectorFragment extends Fragment implements
		AdapterView.OnItemClickListener, CallBackListener {

	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})";

	public static final String URL = "url";
	public static final String SUBTITLE = "subtitle";
	public static final String IS_LOCAL = "islocal";
	public static final String LOCAL_CONTENT = "localContent";

	private Bundle bundle;
	TextView title;
	private Typeface typeface;
	TextView textview_nocontent;
	/**
	 * Row labels: row 0 is fixed, and rows 1 and 2 stay empty until onRequestCompleted fills them.
	 */
	private String[] options = { "Fly-In Schedule", "", "" };
	/**
	 * urls[0] and urls[1] back rows 1 and 2; they are null until a response supplies them.
	 */
	private String[] urls = new String[2];
	ListView listview_;
	JSONArray resultJsonArray;

	public View onCreateView(final LayoutInflater inflater,
			@Nullable final ViewGroup container,
			@Nullable final Bundle savedInstanceState) {
		final View view = getActivity().getLayoutInflater().inflate(
				R.layout.selector_screen, null);
		title = (TextView) view.findViewById(R.id.title);
		title.setText(R.string.menu_7_7);
		typeface = Typeface.createFromAsset(getActivity().getAssets(),
				"OpenSans-Regular.ttf");
		title.setTypeface(typeface);
		listview_ = (ListView) view.findViewById(R.id.list);
		listview_.setOnItemClickListener(this);
		textview_nocontent = (TextView) view.findViewById(R.id.text1);

		// The arguments may be null here; onCreateView itself never reads them, only the accessors
		// below do.
		bundle = getArguments();

		// build the request url from the service resource bundle
		final ResourceBundle get_data = ResourceBundle
				.getBundle(getString(R.string.serviceResourceBundleName));
		// The resource strings name the bundle and the key of the base address; the endpoint path
		// is appended with no separator.
		String url = get_data.getString(getString(R.string.serviceURL));
		url += get_data.getString("HOUSE_OF_REPRESENTATIVE");

		new Request(getActivity(), this, url);

		return view;
	}

	public static Fragment getFragment() {
		return new ScheduleSelectorFragment();
	}

	@Override
	public void onItemClick(final AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		final Bundle bundle = new Bundle();

		switch (position) {

		case 0:
			// Row 0 passes no credential; the Schedule screen receives the FLY_IN_SCHEDULE address
			// either way.
			startActivityWithObject(position, "", "");
			break;
		case 1:

			// A tap before the response arrives passes a null url and an empty subtitle.
			bundle.putString("linkorservice", urls[0]);
			bundle.putString("subtitle", options[1]);
			bundle.putInt("type", SuperWebViewActivity.TYPE_LOCAL_LINK);
			bundle.putBoolean("enable_zoom", false);
			bundle.putBoolean("showMenu", false);

			final Intent intent = new Intent(getActivity(),
					TakingActionActivity.class).putExtras(bundle);
			startActivity(intent);
			break;

		case 2:
			bundle.putString("linkorservice", urls[1]);
			bundle.putString("subtitle", options[2]);
			bundle.putInt("type", SuperWebViewActivity.TYPE_LOCAL_LINK);
			bundle.putBoolean("enable_zoom", false);
			bundle.putBoolean("showMenu", false);

			final Intent intentNew = new Intent(getActivity(),
					TakingActionActivity.class).putExtras(bundle);
			startActivity(intentNew);
			break;
		}

	}

	/**
	 * The Ok button gets its real handler in onShow, replacing the default one that would dismiss
	 * the dialog on every press.
	 */
	@SuppressLint("InflateParams")
	private void showNewAlert() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		final LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View editview = inflater.inflate(R.layout.alert_view, null);
		builder.setView(editview);
		builder.setTitle("My Schedule")
				.setMessage(
						"Please enter your email address or group name to access your Personalized meeting schedules")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});

		final AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(final DialogInterface dialog_) {

				// getButton returns the button only after the dialog is shown, which is why this
				// runs in the show listener.
				final Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Dismiss once everything is OK.
						if (!proceedForLogin(editview))
							dialog.dismiss();
					}
				});

			}
		});

		dialog.show();
	}

	/**
	 * The root view of alert_view is cast to EditText, so that layout must be a single EditText.
	 * Both branches open the schedule for row 1. An email returns false, which makes the Ok
	 * handler dismiss the dialog, while a group name leaves it open.
	 */
	private boolean proceedForLogin(View editView) {

		boolean shouldDismiss = true;
		final String credential = ((EditText) editView).getText().toString();

		if (credential.matches(EMAIL_PATTERN)) {
			shouldDismiss = false;
			startActivityWithObject(1, credential, "email");
		} else {
			startActivityWithObject(1, credential, "group");
		}

		return shouldDismiss;
	}

	private void startActivityWithObject(int selectedRow, String mailAddress,
			String type) {

		final Bundle bundle = new Bundle();

		// For row 1 this is the title taken from the first result entry; for row 0 it is "Fly-In
		// Schedule".
		bundle.putString("titleTag", options[selectedRow]);
		bundle.putString("email", mailAddress);
		bundle.putString("URL", getUrl("FLY_IN_SCHEDULE"));

		final Intent intent = new Intent(getActivity(), Schedule.class)
				.putExtras(bundle);
		startActivity(intent);

	}

	/**
	 * The FLY_IN_SCHEDULE value is used as a format string: its first %s receives the short name
	 * of the default time zone, such as PST, and a value with no specifier comes back unchanged.
	 */
	private String getUrl(String path) {

		final ResourceBundle getURL = ResourceBundle
				.getBundle(getString(R.string.serviceResourceBundleName));
		String url = getURL.getString(getString(R.string.serviceURL));

		url += getURL.getString(path);
		final TimeZone currentTimeZone = TimeZone.getDefault();
		final String tz = currentTimeZone.getDisplayName(false,
				TimeZone.SHORT);
		url = String.format(url, tz);
		return url;
	}

	/**
	 * An empty credential selects LEGISLATIVE_SCHEDULE_EVENTS. Otherwise the
	 * MY_CONGRESSIONAL_MEETINGS_SCHEDULE pattern is filled with type first, then the credential. A
	 * null credential throws NullPointerException.
	 */
	private String getUrl(String credential, String type) {

		final ResourceBundle getURL = ResourceBundle
				.getBundle("mivivia");

		final StringBuilder url = new StringBuilder();

		url.append(getURL
				.getString("SERVICE_URL"));

		if (credential.length() == 0) {
			url.append(getURL
					.getString("LEGISLATIVE_SCHEDULE_EVENTS"));
		} else {

			url.append(String
					.format(getURL
							.getString("MY_CONGRESSIONAL_MEETINGS_SCHEDULE"), type, credential));
		}
		return url.toString();
	}

	@Override
	public void onRequestCompleted(final String content) {

		try {
			final JSONObject job = new JSONObject(content);
			final JSONArray resultArray = job.getJSONArray("result");
			JSONObject object = null;
			// Only indices 0 and 1 are read; further entries are ignored, and with fewer than two
			// the remaining rows keep an empty label and a null url.
			for (int i = 0; i < resultArray.length(); i++) {
				switch (i) {
				case 0:
					object = resultArray.getJSONObject(i);
					options[1] = object.getString("title");
					urls[0] = object.getString("url");
					break;
				case 1:
					object = resultArray.getJSONObject(i);
					options[2] = object.getString("title");
					urls[1] = object.getString("url");
					break;
				}
			}
			// options always has three items, so the no-content branch is never taken here. A
			// parse failure shows the no-content text instead.
			setSelectorAdapter(options);
		} catch (final JSONException e) {
			e.printStackTrace();
			// Reached when the response has no "result" array or an entry lacks title or url;
			// options filled before the failure keep their new values.
			noContentFound();
		}

	}

	protected String getSubTitle() {

		return bundle.get(SUBTITLE) instanceof Integer ? getString(bundle
				.getInt(SUBTITLE)) : bundle.getString(SUBTITLE);
	}

	protected String getUrl() {
		return bundle.getString(URL);
	}

	protected boolean isLocal() {

		// Returns false when IS_LOCAL is absent.
		return bundle.getBoolean(IS_LOCAL);
	}

	protected String[] getLocalContent() {

		// An Integer under LOCAL_CONTENT is taken as a string-array resource id; otherwise a
		// String[] is read directly.
		return bundle.get(LOCAL_CONTENT) instanceof Integer ? getResources()
				.getStringArray(bundle.getInt(LOCAL_CONTENT)) : bundle
				.getStringArray(LOCAL_CONTENT);
	}

	protected Bundle getbundle() {
		return bundle;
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

	/**
	 * this method set adapter to view with given content. the content can be
	 * dynamic or local.
	 * 
	 * @param adapterContent
	 */
	protected void setSelectorAdapter(Object[] adapterContent) {
		// A String[] argument picks the String[] overload above as the more specific one; this one
		// takes other object arrays, whose rows show each element's toString().
		if (adapterContent == null)
			noContentFound();
		else if (adapterContent.length == 0)
			noContentFound();
		else {
			final ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(
					getActivity(), R.layout.selector_page_row, R.id.lable,
					adapterContent);

			listview_.setAdapter(adapter);
		}
	}

	/**
	 * Shows textview_nocontent in place of the list.
	 */
	protected void noContentFound() {
		listview_.setVisibility(View.GONE);
		textview_nocontent.setVisibility(View.VISIBLE);
	}

}
