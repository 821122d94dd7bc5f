/*
 * Fills legislator rows with a photo, a name-with-title line and a details line. The row count
 * comes from the list passed to the constructor. Each row's content, however, is read from the
 * static LegislatorObject.legislatorDetailsDataArrayList at the same position. The two lists must
 * therefore hold the same records in the same order for the rows to match.
 */
package com.mivivia.app.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivia.app.android.util.ImageLoader;
import com.mivivia.app.android.util.LegislatorObject;
import com.torrolia.app.android.ui.R;

import java.util.ArrayList;

public class LegislatorListAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	Context mContext;
	/**
	 * Only getCount reads this list.
	 */
	ArrayList<LegislatorDetailsData> array;
	ImageLoader loadThumbnails;

	public LegislatorListAdapter(Context ctx,
			ArrayList<LegislatorDetailsData> array) {

		mContext = ctx;
		this.array = array;
		mInflater = LayoutInflater.from(mContext);
		loadThumbnails = new ImageLoader(ctx);
	}

	@Override
	public int getCount() {
		System.out.println("In Count "+array.size());
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers cannot get a record through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder mHolder = null;

		if (v == null) {
			v = mInflater.inflate(R.layout.legislator_list_row, null);
			mHolder = new ViewHolder();
			mHolder.legislator_profile_pic = (ImageView)v.findViewById(R.id.profileImage);
			mHolder.legislator_name = (TextView)v.findViewById(R.id.legislator_name);
			mHolder.legislator_details = (TextView)v.findViewById(R.id.legislator_detials);
			v.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) v.getTag();
		}
		// A position past the end of the static list throws inside this block. The trace is
		// printed and the row keeps its earlier contents.
		try {
			System.out.println("In GETVIEW");
			loadThumbnails.DisplayImage(LegislatorObject.legislatorDetailsDataArrayList.get(position).getProfilePic(), mHolder.legislator_profile_pic,R.drawable.default_profilepic);
			mHolder.legislator_name.setText(LegislatorObject.legislatorDetailsDataArrayList.get(position).getName_Title());
			mHolder.legislator_details.setText(LegislatorObject.legislatorDetailsDataArrayList.get(position).getDetails());
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	private static class ViewHolder {  
        ImageView legislator_profile_pic; 
        TextView legislator_name ;
        TextView legislator_details;
	}

}
