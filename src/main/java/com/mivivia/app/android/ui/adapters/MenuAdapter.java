/*
 * Builds a nine-entry menu of icon buttons with labels, where index i of the icon and label arrays
 * describes row i. Pressing a button dims it, and releasing or cancelling restores it. On release,
 * and only when OrganisationDetialsPreference reports stored data, GoToActivity opens what that
 * position maps to. Positions 0 to 7 start SlidingMenuScreen with a "which" extra of position plus
 * one, and position 8 opens an email chooser. After starting SlidingMenuScreen the adapter
 * notifies the FinishInterface, if one was given.
 */
package com.mivivia.app.android.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivivia.app.android.util.OrganisationDetialsPreference;
import com.torrolia.app.android.ui.FinishInterface;
import com.torrolia.app.android.ui.R;
import com.torrolia.app.android.ui.SlidingMenuScreen;

import java.util.ResourceBundle;

public class MenuAdapter extends BaseAdapter {
	private Context context;
    private Bundle bundle;
    SharedPreferences preference;
    /**
     * icon and icon_name must match in length and order. getCount uses icon.length, so a shorter
     * icon_name would throw ArrayIndexOutOfBoundsException in getView.
     */
    int[] icon = {R.drawable.menu_1,
    		 	  R.drawable.menu_2,
    		 	  R.drawable.menu_3,
    		 	  R.drawable.menu_4,
    		 	  R.drawable.menu_5,
    		 	  R.drawable.menu_6,
    		 	  R.drawable.menu_7,
    		 	  R.drawable.menu_8,
    		 	  R.drawable.menu_9 
    		 	  };
    
    int[] icon_name = {
    		R.string.menu_1,
		 	R.string.menu_2,
		 	R.string.menu_3,
		 	R.string.menu_4,
		 	R.string.menu_5,
		 	R.string.menu_6,
		 	R.string.menu_7,
		 	R.string.menu_8,
		 	R.string.menu_9
    };
    
    FinishInterface activity_finish;
    
    
	public MenuAdapter(Context c,FinishInterface activity_finish_) {
		
		context = c;
		// This one Bundle is reused for every selection and cleared before each use.
		bundle = new Bundle();
		preference = context.getSharedPreferences("OrganisationDetils", Context.MODE_PRIVATE);
		activity_finish = activity_finish_;
	}

	public int getCount() {
		return icon.length;
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressLint({ "NewApi", "NewApi" })
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Rows are reused without a holder, so both views are looked up again on every call.
		if(view==null)
			view=LayoutInflater.from(context).inflate(R.layout.menu_row, null);
		TextView tv = (TextView) view.findViewById(R.id.icon_name);
		tv.setText(context.getString(icon_name[position]));
		final ImageButton iv = (ImageButton) view.findViewById(R.id.icon);
		iv.setTag(icon[position]);
		iv.setImageResource(icon[position]);
		// Each call sets a new listener that replaces the earlier one on a recycled button, so the
		// captured position always matches the row now shown.
		iv.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){		
		        case MotionEvent.ACTION_DOWN:
		            // Alpha 150 out of 255 (about 59% opacity) shows the press.
		            iv.setAlpha(150);
		        break;   
		                 
		        case MotionEvent.ACTION_UP: 
		            iv.setAlpha(255);
		           // When no organisation data is stored, a release only restores the alpha and
		           // nothing opens.
		           if(OrganisationDetialsPreference.isDataPresent(context)){ 
		            try {
		            	
						// Exceptions from navigation, including a missing resource key in getUrl,
						// are caught here and printed.
						GoToActivity(position);
					} catch (Exception e) {
						e.printStackTrace();
					}
		           }
		        break;
		        
		        case MotionEvent.ACTION_CANCEL:
		            iv.setAlpha(255);
		        break;
		        
		        default:
		        break;
		     }
		     
		     // Returning true consumes every event, so the button gets the UP that follows its
		     // DOWN. The button's own click handling does not run.
		     return true;
		    }
		  });
		return view;
	}
	
	public static final int ACTIVITY_CREATE = 10;
	private void GoToActivity(int i) {
		// Clearing first keeps extras from the previous selection out of this one.
		bundle.clear();
		switch (i) {

		
		case 0:
			// getUrl is used here only to build the log text.
			Log.v("AppMenu", "MenuAdapter Calling First menu"+getUrl("TAKE_ACTION"));
			// "which" is position plus one: position 0 sends 1, and position 7 sends 8.
			bundle.putInt("which", 1);
			startActivity(SlidingMenuScreen.class,bundle);
			break;
		case 1:
			Log.v("AppMenu", "MenuAdapter Calling Second menu");
			bundle.putInt("which", 2);
			startActivity(SlidingMenuScreen.class,bundle);
			break;
		case 2:
			bundle.putInt("which", 3);
			startActivity(SlidingMenuScreen.class,bundle);
			break;
		case 3:
			bundle.putInt("which", 4);
			startActivity(SlidingMenuScreen.class,bundle);
			break;
		case 4:
			bundle.putInt("which", 5);
			startActivity(SlidingMenuScreen.class,bundle);
			break;
		case 5:
			bundle.putInt("which", 6);
			startActivity(SlidingMenuScreen.class,bundle);
			break;
		case 6:
			bundle.putInt("which", 7);
			startActivity(SlidingMenuScreen.class,bundle);
			break;
		case 7:
			bundle.putInt("which", 8);
			startActivity(SlidingMenuScreen.class,bundle);
			break;
		case 8: // opens an e-mail client
			// EXTRA_EMAIL takes an array of recipient addresses, and the chooser lets the user
			// pick the mail app. This path does not notify activity_finish.
			Intent email = new Intent(Intent.ACTION_SEND);
			email.putExtra(Intent.EXTRA_EMAIL, new String[] { "team@organization.example" });
			email.setType("text/html");
			context.startActivity(Intent.createChooser(email,
					"Choose an Email client :"));
			break;
		}
	}
	
	private void startActivity(Class clas, Bundle bundle) {
		// Intent.putExtras copies the bundle's entries, so clearing the shared bundle on a later
		// selection does not change this intent.
		context.startActivity(new Intent(context, clas).putExtras(bundle));
		// The null check allows the adapter to be built without a finish callback.
		if(activity_finish!=null){
			activity_finish.isFinish(true);
		}
	}
	
	private String getUrl(String path){
		// Loads the bundle on every call. getString throws MissingResourceException if either key
		// is absent.
		ResourceBundle resourceBundle = ResourceBundle.getBundle("mivivia");

		return  resourceBundle.getString("SERVICE_URL")+ resourceBundle.getString(path);
	}
}
