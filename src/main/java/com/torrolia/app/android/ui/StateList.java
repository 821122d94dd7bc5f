/*
 * Shows the list_of_states string array as plain rows and starts LegislatorList with the tapped
 * state.
 */
package com.torrolia.app.android.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the states; a tapped state opens LegislatorList for that state.
 */
public class StateList extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.list_of_states)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The tapped row's text, exactly as in the array, becomes DATA, with TYPE set to BY_STATE.
		startActivity(new Intent(this, LegislatorList.class)
				.putExtra(LegislatorList.TYPE, LegislatorList.BY_STATE)
				.putExtra(LegislatorList.DATA, (String) l.getItemAtPosition(position)));
	}
}
