/*
 * Static accessors over the private "OrganisationDetils" preferences file, which HashTags also
 * uses. They read a string by key, read a content-present flag, and reset that flag.
 */
package com.mivivia.app.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class OrganisationDetialsPreference {
	static SharedPreferences mPrefs;
	private OrganisationDetialsPreference(){
		
	}
	public static String getTitle(Context context,String key){
		mPrefs = context.getSharedPreferences("OrganisationDetils", context.MODE_PRIVATE);
		// Returns null when the key is absent.
		return mPrefs.getString(key, null);
	}
	
	public static boolean isDataPresent(Context context){
		mPrefs = context.getSharedPreferences("OrganisationDetils", context.MODE_PRIVATE);
		return mPrefs.getBoolean("isConentPresence", false);
	}
	
	/**
	 * Only sets the flag to false and leaves every other key stored, unlike
	 * HashTags.clearHashTags, which wipes the whole file.
	 */
	public static void clearPreference(Context context){
		mPrefs = context.getSharedPreferences("OrganisationDetils", context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = mPrefs.edit();
		prefsEditor.putBoolean("isConentPresence", false);
		prefsEditor.commit();
	}

}
