package com.mivivia.app.android.util;

import java.util.ArrayList;

public class ConstantValues {
	/** Set to "yes" once MenuActivity has been created. */
	public static String isAlive;
	/** Keys of the Twitter access token and secret in the default shared preferences. */
	public static final String PREFERENCE_TWITTER_OAUTH_TOKEN = "TWITTER_OAUTH_TOKEN";
	public static final String PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET = "TWITTER_OAUTH_TOKEN_SECRET";
	/** The schedule row Schedule hands to EventDetails. */
	public static ArrayList<String> detail_list_schedule = new ArrayList<String>();
}
