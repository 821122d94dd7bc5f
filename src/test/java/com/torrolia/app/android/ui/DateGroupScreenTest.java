/*
 * Checks that DateGroupScreen groups the schedule fetched from its "URL" extra under date headers.
 * In the expected array, a one-element entry is a header: a plain TextView that is disabled. A
 * two-element entry is an event, whose name and time-and-place text sit in separate views.
 */
package com.torrolia.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DateGroupScreenTest {

	/** Job 27: date headers, each followed by its rows ("name", "time, place"). */
	@Test
	public void scheduleByDate() {
		// Started before the activity so the URL extra has a server to answer it.
		StubServer.start();
		DateGroupScreen screen = Robolectric.buildActivity(DateGroupScreen.class,
				new Intent(Intent.ACTION_MAIN).putExtra("titleTag", "Schedule")
						.putExtra("URL", "http://127.0.0.1:8765/org/schedule/by_date")).setup().get();
		ListView list = screen.getListView();
		Wait.until(() -> list.getAdapter() != null);
		// The header reads "Schedule By Date" even though the titleTag extra is "Schedule".
		assertEquals("Schedule By Date", ((TextView) screen.findViewById(R.id.tv_takeActionHeader)).getText().toString());
		ListAdapter a = list.getAdapter();
		String[][] rows = { { "2027-03-09" }, { "Breakfast briefing", "8:00 a.m., Hyatt Regency, Columbia Room" },
				{ "Meeting: Senator Marsh", "10:00 a.m., Russell 100" }, { "Meeting: Rep. Okafor", "11:30 a.m., Rayburn 2201" },
				{ "Evening reception", "5:00 p.m., Capitol Visitor Center" }, { "2027-03-10" },
				{ "Debrief", "9:00 a.m., Hyatt Regency, Columbia Room" }, { "Meeting: Senator Quill", "1:00 p.m., Hart 310" } };
		// The count is checked before the loop so a missing or extra row fails the test. Here
		// there are 8 rows: 2 headers and 6 events.
		assertEquals(rows.length, a.getCount());
		for (int p = 0; p < rows.length; p++) {
			View v = a.getView(p, null, list);
			if (rows[p].length == 1) {
				assertEquals(rows[p][0], ((TextView) v).getText().toString());
				// Headers must be disabled, so they cannot be picked like event rows.
				assertFalse(a.isEnabled(p));
			} else {
				assertEquals(rows[p][0], ((TextView) v.findViewById(R.id.name)).getText().toString());
				assertEquals(rows[p][1], ((TextView) v.findViewById(R.id.date_sub)).getText().toString());
			}
		}
	}
}
