package com.mivivia.app.android.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.ArrayList;

/**
 * Titles and ids of the device calendar's events, in the same order. They stay empty when there
 * is no calendar provider.
 */
public class CustomCalendar {
	public static ArrayList<String> nameOfEvent = new ArrayList<String>();
	public static ArrayList<String> eventID = new ArrayList<String>();

	public static void readCalendar(Context context) {
		nameOfEvent.clear();
		eventID.clear();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
					new String[] { CalendarContract.Events.TITLE, CalendarContract.Events._ID },
					null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				nameOfEvent.add(cursor.getString(0));
				eventID.add(cursor.getString(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
