package com.mivivia.app.android.foursquare;

import java.util.ArrayList;

/**
 * Local List To display checkinId
 *
 */
public class FsqcheckinIdList {
	
	/**
	 * Static, so every caller shares and changes this one list for as long as the app process
	 * lives.
	 */
	public static ArrayList<FsqVenue> list = new ArrayList<FsqVenue>();
}
