/*
 * Process-wide static list of ScheduledDate entries that make up the schedule.
 */
package com.mivivia.app.android.util;

import java.util.ArrayList;

public class ScheduleArray {
	
	public static ArrayList<ScheduledDate> data = new ArrayList<ScheduledDate>();

}
