/*
 * A ListFragment base for selection screens. It inflates selector_screen, keeps its arguments once
 * the activity is created, and gives subclasses accessors for the title, address, local flag and
 * local content. setSelectorAdapter fills the list, or swaps it for the no-content text when the
 * content is null or empty.
 */
package com.torrolia.app.android.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torrolia.app.android.ui.R;

/**
 * SelectorFragment is a base fragment class for Services which have items
 * to select from there. This selectable items can be shown with local or dynamic
 * content.
 */
@SuppressLint("NewApi")
public class SelectorFragment extends ListFragment {

	public static final String URL = "url";
	public static final String SUBTITLE = "subtitle";
	public static final String IS_LOCAL = "islocal";
	public static final String LOCAL_CONTENT = "localContent";

	private Bundle bundle;
	TextView textview_nocontent;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.selector_screen, null);
        textview_nocontent = (TextView) view.findViewById(R.id.text1);
        return view;
    }

	public static SelectorFragment getFragment() {
		return new SelectorFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The arguments are stored before super runs; the accessors read this field, so calling
		// them before onActivityCreated throws NullPointerException.
		bundle = getArguments();
		super.onActivityCreated(savedInstanceState);
	}

	protected String getSubTitle() {

		return bundle.get(SUBTITLE) instanceof Integer ? getString(bundle
				.getInt(SUBTITLE)) : bundle.getString(SUBTITLE);
	}

	protected String getUrl() {
		return bundle.getString(URL);
	}

	protected boolean isLocal() {

		return bundle.getBoolean(IS_LOCAL);
	}

	protected String[] getLocalContent() {

		// Only a String[] is read here; unlike ScheduleSelectorFragment, a resource id stored
		// under this key is not resolved.
		return bundle.getStringArray(LOCAL_CONTENT);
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

			getListView().setAdapter(adapter);
		}
	}

	protected void noContentFound() {
		getListView().setVisibility(View.GONE);
		textview_nocontent.setVisibility(View.VISIBLE);
	}

}
