/*
 * Displays a sectioned list in which header Items are SectionItem titles and other Items are
 * ContentItem entries. Each ContentItem carries an LDetails record whose photo, name and district
 * fill a row. getItemViewType separates the two kinds, so each layout is recycled only into rows
 * of its own kind. That is what lets a reused header view be cast to TextView and lets a reused
 * content row keep its ViewHolder tag. Every row's thumbnail goes through the single ImageLoader
 * made in the constructor.
 */
package com.mivivia.app.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivia.app.android.util.ContentItem;
import com.mivivia.app.android.util.ImageLoader;
import com.mivivia.app.android.util.Item;
import com.mivivia.app.android.util.SectionItem;
import com.torrolia.app.android.ui.LDetails;
import com.torrolia.app.android.ui.R;

import java.util.List;

public class LegislatorAdapter extends BaseAdapter {
	
	LayoutInflater inflater;
	List<Item> itemList;
	ImageLoader loadThumbnails;
	
	// Constants defining header  
	private static final int HEADER_TYPE = 0;
	private static final int CONTENT_TYPE = 1;
	/**
	 * Must equal the number of distinct values getItemViewType returns, here HEADER_TYPE and
	 * CONTENT_TYPE.
	 */
	private static final int VIEW_COUNT = 2;
	
	public LegislatorAdapter(Context ctx, List<Item> list) {
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemList = list;
		loadThumbnails = new ImageLoader(ctx);
	}

	public int getCount() {
		return itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	// Return a VIEW_TYPE_COUNT, as we have two different type of view , the count is two
	@Override
	public int getViewTypeCount() {
		return VIEW_COUNT;
	}
	
	// Return HEADER_TYPE or CONTENT_TYPE depending on our item type
	@Override
	public int getItemViewType(int position) {
		return ((Item)getItem(position)).isTitle() ? HEADER_TYPE : CONTENT_TYPE;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Item item = (Item)getItem(position);
		int rowType = getItemViewType(position);
		
		if(rowType == HEADER_TYPE){
			if (v == null) {
				// The root of header_view is cast to TextView below, so it must be a TextView.
				v = inflater.inflate(R.layout.header_view, null);
			}
			// A title Item must be a SectionItem, or this cast throws ClassCastException.
			String title = ((SectionItem)item).getTitle();
			((TextView)v).setText(title);
		}
		else {
			ViewHolder mHolder = null;
			// A non-title Item must be a ContentItem. This cast sits outside the try block, so a
			// mismatch is not caught here.
			LDetails details = ((ContentItem)item).getDetails();
			
			if (v == null) {
				v = inflater.inflate(R.layout.legislator_list_row, null);
				mHolder = new ViewHolder();
				mHolder.legislator_profile_pic = (ImageView)v.findViewById(R.id.profileImage);
				mHolder.legislator_name = (TextView)v.findViewById(R.id.legislator_name);
				mHolder.legislator_details = (TextView)v.findViewById(R.id.legislator_detials);
				v.setTag(mHolder);
			}
			else {
				mHolder = (ViewHolder) v.getTag();
			}
			// Any exception while filling the row, including a null details record, is printed,
			// and the row is returned with whatever it showed before.
			try {
				System.out.println("In GETVIEW");
				loadThumbnails.DisplayImage(details.getPhotoUrl(), mHolder.legislator_profile_pic,R.drawable.default_profilepic);
				mHolder.legislator_name.setText(details.getName());
				mHolder.legislator_details.setText(details.getDistrict());
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return v;
	}
	
	 private static class ViewHolder {  
	        ImageView legislator_profile_pic; 
	        TextView legislator_name;
	        TextView legislator_details;
	    }
}
