/*
 * Shows a fixed two-row menu that opens either the congressional directory screen or the state
 * legislator address form. The inner adapter draws the row labels in options, and onItemClick maps
 * each row position to its screen, so the order of the array and the switch cases must match.
 */
package com.torrolia.app.android.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivivia.app.android.util.AlertDialogUtil;
import com.mivivia.app.android.util.AlertResponse;
import com.mivivia.app.android.util.GPSTracker;
import com.torrolia.app.android.ui.AddressFormScreenOpen;
import com.torrolia.app.android.ui.DirectoryActivity;
import com.torrolia.app.android.ui.R;

public class LawMakerDirectoryFragment extends Fragment implements AlertResponse, AdapterView.OnItemClickListener {

	/**
	 * Row labels; index 0 opens DirectoryActivity and index 1 opens AddressFormScreenOpen.
	 */
	private String[] options;
	
	private ListView listview_;
		
	TextView title;
	
	Bundle bundle;
	
	GPSTracker gps;

	AlertDialogUtil alert;

	Typeface typeface, typeface_helvetica;


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.spread_list, null);
		alert = new AlertDialogUtil(getActivity(), this);
		bundle = new Bundle();

		options = new String[] {
				"Congressional Directory", "State Legislator Directory"
				};

		listview_ = (ListView) view.findViewById(R.id.list);
		title = (TextView) view.findViewById(R.id.title);
		typeface = Typeface.createFromAsset(
				getActivity().getAssets(), "OpenSans-Regular.ttf");
		typeface_helvetica = Typeface.createFromAsset(
				getActivity().getAssets(), "HelveticaNeueLight.ttf");

		title.setTypeface(typeface);
		
		title.setText(R.string.menu_2_2);
		listview_.setAdapter(new BaseAdpters());
		listview_.setOnItemClickListener(this);
		return view;
	}



	public static Fragment getFragment() {
		return new LawMakerDirectoryFragment();
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// Positions follow the options array. A row added to the array needs its own case here;
		// otherwise the default branch does nothing.
		switch (pos) {
		case 0:
			startActivity(new Intent(getActivity().getApplicationContext(),DirectoryActivity.class));
			break;
		case 1:
			startActivity(new Intent(getActivity().getApplicationContext(),AddressFormScreenOpen.class));
			break;

		default:
			break;
		}
		
	}

	
	/**
	 * Adapter over options; getItem and getItemId return fixed values because the click handler
	 * uses only the position.
	 */
	class BaseAdpters extends BaseAdapter {

		@Override
		public int getCount() {
			return options.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup arg2) {
			// A new row is inflated on every call, and the recycled view passed in is not reused.
			View layout = getActivity().getLayoutInflater().inflate(R.layout.spread,
					null);
			ImageView img_title = (ImageView) layout.findViewById(R.id.img_title);
			img_title.setVisibility(View.INVISIBLE);
			TextView text_title = (TextView) layout.findViewById(R.id.text_title);
			TextView line_text = (TextView) layout.findViewById(R.id.line_text);
			// The divider is hidden under the last row only.
			if(pos==options.length-1){
				line_text.setVisibility(View.GONE);
			}
			if (typeface_helvetica!=null) {
				text_title.setTypeface(typeface_helvetica);
			}
			text_title.setText(options[pos]);

			return layout;
		}

	}

	

	/**
	 * The AlertResponse callbacks are empty, so dialog buttons routed to this fragment have no
	 * effect.
	 */
	@Override
	public void onPostiveButton() {
	}

	@Override
	public void onNegativeButtton() {
	}

	@Override
	public void onNeutralButton() {
	}
}
