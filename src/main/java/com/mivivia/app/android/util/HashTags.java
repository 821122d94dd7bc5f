/*
 * Static helpers that read and clear the private "OrganisationDetils" preferences file, the same
 * file OrganisationDetialsPreference uses. The last SharedPreferences handle is kept in a static
 * field.
 */
package com.mivivia.app.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class HashTags {
	static SharedPreferences mPrefs;
	static boolean sendHashTag;
	private HashTags(){
		
	}
	/**
	 * Returns an empty string when the key is absent, whereas getHashTag_ returns null.
	 */
	public static String getHashTag(Context context,String key){
		mPrefs = context.getSharedPreferences("OrganisationDetils", context.MODE_PRIVATE);
		return mPrefs.getString(key, "");
	}
	
	public static String getHashTag_(Context context,String key){
		mPrefs = context.getSharedPreferences("OrganisationDetils", context.MODE_PRIVATE);
		return mPrefs.getString(key, null);
	}
	
	/**
	 * Removes every key in the file, not only hash tags, and commits synchronously.
	 */
	public static void clearHashTags(Context context){
		mPrefs = context.getSharedPreferences("OrganisationDetils", context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = mPrefs.edit();
		prefsEditor.clear();
		prefsEditor.commit();
	}
	
	public static void sendHashTag(boolean sendHashTag_){
		sendHashTag = sendHashTag_;
	}

}
