/*
 * Renders a JSONArray of legislator objects as rows with a photo, a full name and a
 * chamber-and-district line. Each field is read by a private helper that fetches the object at the
 * row's position. A helper returns an empty string when a key is missing or the lookup fails, so a
 * bad entry gives blank text instead of breaking the list.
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
import com.torrolia.app.android.ui.R;

import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepresentativeListAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	Context mContext;
	JSONArray array;
	ImageLoader loadThumbnails;
	ResourceBundle resourceBundle;

	public RepresentativeListAdapter(Context ctx, JSONArray array) {

		mContext = ctx;
		this.array = array;
		mInflater = LayoutInflater.from(mContext);
		loadThumbnails = new ImageLoader(ctx);
		// The bundle name comes from a string resource. getBundle throws MissingResourceException
		// during construction if no bundle by that name exists.
		resourceBundle = ResourceBundle.getBundle(ctx.getString(R.string.serviceResourceBundleName));
	}

	public int getCount() {
		// The count follows array.length(), so entries added later to the same JSONArray show
		// after a refresh.
		return array.length();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder mHolder = null;

		if (v == null) {
			v = mInflater.inflate(R.layout.representative_list_row, null);
			mHolder = new ViewHolder();
			mHolder.representative_profile_pic = (ImageView) v.findViewById(R.id.profileImage);
			mHolder.representative_name = (TextView) v.findViewById(R.id.legislator_name);
			mHolder.representative_details = (TextView) v.findViewById(R.id.legislator_detials);
			v.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) v.getTag();
		}
		try {
			// Passes 0 as the third argument, where the other adapters pass default_profilepic.
			loadThumbnails.DisplayImage(getImage(position), mHolder.representative_profile_pic, 0);
			mHolder.representative_name.setText(getName(position));
			mHolder.representative_details.setText(getDetails(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	private String getDetails(int position) {
		StringBuilder sb = new StringBuilder();
		try {
			JSONObject legislator = array.getJSONObject(position);
			// A missing chamber key makes getString throw JSONException. Control jumps to the
			// catch and returns "", even when a district is present.
			if (legislator.getString("chamber") != null) {
				// {"chamber":"upper","district":"12"} gives "Senate   District 12", while any
				// other chamber value, such as "lower", gives "Assembly   District 12".
				if (legislator.getString("chamber").equals("upper")) {
					sb.append("Senate");
				} else {
					sb.append("Assembly");
				}
			}
			if (legislator.getString("district") != null) {
				sb.append("   District " + legislator.getString("district"));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private String getName(int position) {
		try {
			JSONObject obj = array.getJSONObject(position);
			// A missing full_name key throws, and the row shows an empty name.
			if (obj.getString("full_name") != null) {
				return obj.getString("full_name");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private String getImage(int position) {
		try {
			JSONObject obj = array.getJSONObject(position);
			// A missing photo_url key yields "", which is still passed to DisplayImage.
			if (obj.getString("photo_url") != null) {
				return obj.getString("photo_url");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static class ViewHolder {
		ImageView representative_profile_pic;
		TextView representative_name;
		TextView representative_details;
	}
}
