/*
 * Keeps legislator data in static fields shared across the whole process. It holds two public
 * lists, one named for representatives, and one selected entry reached through a setter and
 * getter.
 */
package com.mivivia.app.android.util;

import com.mivivia.app.android.ui.adapters.LegislatorDetailsData;

import java.util.ArrayList;

public class LegislatorObject {
	
	public static ArrayList<LegislatorDetailsData> legislatorDetailsDataArrayList = new ArrayList<LegislatorDetailsData>();
	public static ArrayList<LegislatorDetailsData> legislatorDetailsDataArrayListRepresentative = new ArrayList<LegislatorDetailsData>();
	/**
	 * Null until setLegislatorSingleObject is first called.
	 */
	static LegislatorDetailsData legislatorSingleObject;
	
	public static void setLegislatorSingleObject( LegislatorDetailsData legislatorDetails){
		legislatorSingleObject = legislatorDetails;
		
	}
	
	public static LegislatorDetailsData getLegislatorSingleObject(){
		return legislatorSingleObject;
	}
	

}
