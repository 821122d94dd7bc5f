/*
 * Groups ScheduleData entries under one date string. setObj appends rather than replaces, so
 * repeated calls build up the list, and getObj returns that live list.
 */
package com.mivivia.app.android.util;

import java.util.ArrayList;

public class ScheduledDate {

	String Scheduledate;
	ArrayList<ScheduleData> scheduled = new ArrayList<ScheduleData>();
	
	public void setDate(String date){
		this.Scheduledate = date;
	}
	
	public void setObj(ScheduleData obj){
		scheduled.add(obj);
	}
	
	public String getDate(){
		return Scheduledate;
	}
	
	public ArrayList<ScheduleData> getObj(){
		return scheduled;
	}
}
