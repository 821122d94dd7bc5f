/*
 * Shows a flat list of Item entries as two kinds of row. Title items become header rows that show
 * their content text and cannot be selected. Other items are parsed as a JSON array whose fields
 * fill a name line and a date sub-line. getItemViewType picks the layout in getView and also
 * decides, through isEnabled, whether a row can be selected.
 */
package com.mivivia.app.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivivia.app.android.util.Item;
import com.torrolia.app.android.ui.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Adapter that lists items grouped under date section titles.
 *
 */
public class DateGroupAdapter extends BaseAdapter {

	List<Item> items;
	LayoutInflater inflater;
	private static final int CONTENT = 1;
	private final static int TITLE = 0;
	/**
	 * Two view types, TITLE and CONTENT, give the list separate recycle pools, so a header view is
	 * never handed back for a content row.
	 */
	private final static int ITEM_COUNT = 2;
	
	public DateGroupAdapter(Context ctx , List<Item> array){
		items = array;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the item's content string, not the Item itself.
		return items.get(position).getContent();
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).isTitle() ? TITLE : CONTENT;
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_COUNT;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Item item = items.get(position);
		int rowType = getItemViewType(position);
		
		if(rowType == TITLE){
			// Header rows are inflated fresh on every call and ignore convertView. The layout's
			// root is cast to TextView, so it must be one.
			v = inflater.inflate(R.layout.date_group_section_view, parent, false);
			((TextView)v).setText(item.getContent());
		}
		else{
			ViewHolder holder = null;
			if (v == null) {
				holder = new ViewHolder();
				v = inflater.inflate(R.layout.date_group_row, parent, false);
				holder.name  = (TextView) v.findViewById(R.id.name);
				holder.dateSub  = (TextView) v.findViewById(R.id.date_sub);
				v.setTag(holder);
			}
			else {
				holder = (ViewHolder) v.getTag();
			}
			
			try{
				System.out.println("JsonContent :"+item.getContent());
				// Content must be a JSON array string: index 1 is the name, index 4 a time text
				// and index 6 is appended after it.
				JSONArray itemObject = new JSONArray(item.getContent());
				holder.name.setText(itemObject.getString(1));
				
				// Every "am" and "pm" in the string is rewritten, e.g. "10:00 am" with element 6
				// "Room 2" gives "10:00 a.m., Room 2".
				String initialString = itemObject.getString(4).replace("am", "a.m.,").replace("pm", "p.m.,");
				String subHeading = initialString +" "+ itemObject.getString(6);
				holder.dateSub.setText(subHeading);
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return v;
	}

	/**
	 * ViewHolder class to avoid cycling view
	 *
	 */
	public static class ViewHolder{
		TextView name;
		TextView dateSub;
	}
	
	/**
	 * Returning false makes the list ask isEnabled for each row, and isEnabled returns false for
	 * header rows.
	 */
	public boolean areAllItemsEnabled(){
		return false;
	}

	public boolean isEnabled(int position) {
		return getItemViewType(position)!=TITLE;
	}

}
