/*
 * Lists SpeakerBiosData entries with the speaker's name on one line and "title , organization" on
 * the next, reusing rows through a tag-held holder. The lvh field is overwritten on each getView
 * call, so it refers only to the row most recently filled.
 */
package com.mivivia.app.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrolia.app.android.ui.R;

import java.util.ArrayList;

public class SpeakerAndBiosAdapter extends BaseAdapter{
	Context context;
	SpeakersViewHolder lvh;
	ArrayList<SpeakerBiosData> speakerArray;
	
	public SpeakerAndBiosAdapter(Context context, ArrayList<SpeakerBiosData> speakerArray) {
		
		this.context = context;
		this.speakerArray = speakerArray;
		
	}

	@Override
	public int getCount() {
		
		return speakerArray.size();
	}

	@Override
	public Object getItem(int position) {
		
		return speakerArray.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Inflating against the parent with attach set to false applies the row's layout
			// parameters without adding it to the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.customlistrow, parent, false);
			lvh = new SpeakersViewHolder();
			lvh.tv_name = (TextView) convertView.findViewById(R.id.tv_customlistTitle);
			lvh.tv_org_title = (TextView) convertView.findViewById(R.id.tv_customlistTitle2);
			convertView.setTag(lvh);
		} else {
			lvh = (SpeakersViewHolder) convertView.getTag();
		}
		
		lvh.tv_name.setText(speakerArray.get(position).getName());
		// Title "Chair" and organization "Council" give "Chair , Council". A null field appears as
		// the text "null" through string concatenation.
		lvh.tv_org_title.setText(speakerArray.get(position).getTitle()+" , "+speakerArray.get(position).getOrganization());
		
		return convertView;
	}
	
	static class SpeakersViewHolder {
		TextView tv_name;
		TextView tv_org_title;
	}

}
