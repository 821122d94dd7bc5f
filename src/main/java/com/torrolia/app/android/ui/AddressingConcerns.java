/*
 * Lists concerns fetched from the server and opens the chosen one's HTML description. onCreate
 * starts a Request for getUrl(), and the reply arrives in onRequestCompleted, which keeps the
 * "result" array and shows each entry's title. A click looks up the same array by position and
 * passes that entry's title and html_desc to TakingActionActivity as local HTML.
 */
package com.torrolia.app.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.mivivia.app.android.services.CallBackListener;
import com.mivivia.app.android.services.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressingConcerns extends SelectorActivity implements OnItemClickListener,CallBackListener {

	
	private JSONArray concerns;
	/**
	 * Reused for every click and cleared first, so no extras from an earlier choice carry over.
	 */
	Bundle bundle= new Bundle();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Request(this, this, getUrl());
	    getListView().setOnItemClickListener(this);
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		bundle.clear();
		try {
			bundle.putString("subtitle",concerns.getJSONObject(position).getString("title"));
			bundle.putString("linkorservice",concerns.getJSONObject(position).getString("html_desc"));
			bundle.putInt("type", SuperWebViewActivity.TYPE_LOCAL_HTML);
			bundle.putBoolean("enable_zoom", true);
			bundle.putBoolean("showMenu", false);
			startActivity(new Intent(this, TakingActionActivity.class).putExtras(bundle));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRequestCompleted(String response) {
		String[] items;
		JSONObject	jsonObject;
		try {
			jsonObject= new JSONObject(response);
			concerns=jsonObject.getJSONArray("result");
			items= new String[concerns.length()];
			// Titles are added in array order, so a list position is also an index into concerns.
			for(int i=0;i< concerns.length();i++){
				items[i]=concerns.getJSONObject(i).getString("title");
			}
	        setSelectorAdapter(items);
		} catch (JSONException e) {
			// A reply without a "result" array or without titles falls through to the
			// empty-content view.
			e.printStackTrace();
			noContentFound();
		}
	}

}
