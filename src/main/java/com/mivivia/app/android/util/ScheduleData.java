/*
 * Collects the string values for one schedule entry in insertion order; getData returns the live
 * list, not a copy.
 */
package com.mivivia.app.android.util;

import java.util.ArrayList;

public class ScheduleData {
	
	ArrayList<String> scheduledata = new ArrayList<String>();
	
	public void setData(String value){
		scheduledata.add(value);
	}
	
	public ArrayList<String> getData(){
		return scheduledata;
	}
	
	

}
