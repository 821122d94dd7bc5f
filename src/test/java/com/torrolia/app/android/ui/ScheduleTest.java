/*
 * Robolectric tests of the Schedule screen and EventDetails for a fly-in schedule fetched from a
 * local stub URL, covering rows, date and event navigation, and calendar intents. setUp pins the
 * default time zone to America/Chicago, and tearDown restores both the zone and the locale, so the
 * expected instants built by at match what the app computes. The nested Calendar provider,
 * registered in one test under the calendar authority, reports an existing event so the app opens
 * it instead of adding a new one. open must run before row, shown or checkEnds, because those
 * helpers read the schedule and list fields it sets.
 */
package com.torrolia.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivivia.app.android.util.ConstantValues;
import com.mivivia.app.android.util.ScheduleArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	/**
	 * Returns the same one-row cursor for every query, whatever the uri, projection or selection;
	 * writes do nothing and return null or 0.
	 */
	public static class Calendar extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "title", "_id" });
			c.addRow(new Object[] { "Meeting: Senator Marsh", "41" });
			return c;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private TimeZone zone;
	private Locale locale;
	private Schedule schedule;
	private ListView list;

	@Before
	public void setUp() {
		// Defaults are saved before any change so tearDown can restore them; the locale is saved
		// because calendarAddOrOpen switches it to Spanish.
		zone = TimeZone.getDefault();
		locale = Locale.getDefault();
		// at parses in the default zone, so pinning Chicago makes "2027-03-09 9:00 am" the same
		// instant the app derives for a 9:00 event.
		TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
		Wait.install();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
		Locale.setDefault(locale);
	}

	/**
	 * The titleTag and URL extras drive the header and the request; waiting for a non-null adapter
	 * means the response has been parsed and bound.
	 */
	private void open() {
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("titleTag", "Fly-In Schedule")
				.putExtra("URL", "http://127.0.0.1:8765/org/schedule/fly_in?tz=CST");
		schedule = Robolectric.buildActivity(Schedule.class, intent).setup().get();
		list = (ListView) schedule.findViewById(R.id.list_event);
		Wait.until(() -> list.getAdapter() != null);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a new row view with no recycled view, so its buttons carry the adapter's click
	 * handlers for position p.
	 */
	private View row(int p) {
		return list.getAdapter().getView(p, null, list);
	}

	private boolean shown(int id) {
		return schedule.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * The argument order is fixed: left date arrow, right date arrow, earlier row, later row; each
	 * is checked against View.VISIBLE.
	 */
	private void checkEnds(boolean left, boolean right, boolean earlier, boolean later) {
		assertEquals(left, shown(R.id.left_arrow_date));
		assertEquals(right, shown(R.id.right_arrow_date));
		assertEquals(earlier, shown(R.id.earlier_row));
		assertEquals(later, shown(R.id.later_row));
	}

	/**
	 * The format uses the US locale so the am/pm markers parse the same after calendarAddOrOpen
	 * changes the default locale; the zone stays the default one.
	 */
	private static long at(String time) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd hh:mm aaa", Locale.US).parse(time).getTime();
	}

	/** Job 23: the fly-in schedule in the device's zone, its rows, a row's details and calendar adds from the top event and a row. */
	@Test
	public void flyInSchedule() throws Exception {
		open();
		// The header text comes from the titleTag extra passed by open.
		assertEquals("Fly-In Schedule", text(schedule.getWindow().getDecorView(), R.id.tv_scheduleHeader));
		assertEquals("Mar. 09, 2027", text(schedule.getWindow().getDecorView(), R.id.date_text));
		assertEquals("Breakfast briefing", text(schedule.getWindow().getDecorView(), R.id.event_title));
		assertEquals("7:00 am - 8:00 am", text(schedule.getWindow().getDecorView(), R.id.event_duration));
		assertEquals("Hyatt Regency, Columbia Room", text(schedule.getWindow().getDecorView(), R.id.event_location));
		// The calendar button inside the top event block adds the top event (Breakfast briefing at
		// 7:00 am).
		schedule.findViewById(R.id.event_layout).findViewById(R.id.calender).performClick();
		Intent top = shadowOf(schedule).getNextStartedActivity();
		assertEquals("Breakfast briefing", top.getStringExtra("title"));
		assertEquals(at("2027-03-09 7:00 am"), top.getLongExtra("beginTime", 0));
		// Mar. 09 holds 4 events; the second row is the one checked from here on.
		assertEquals(4, list.getAdapter().getCount());
		View second = row(1);
		assertEquals("Meeting: Senator Marsh", text(second, R.id.event_title));
		// The row shows only its start time, yet the add intent below carries an end 30 minutes
		// later (9:30 am).
		assertEquals("9:00 a.m.", text(second, R.id.event_duration));
		assertEquals("Russell 100", text(second, R.id.event_location));

		second.findViewById(R.id.calender).performClick();
		Intent add = shadowOf(schedule).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, add.getAction());
		assertEquals("Meeting: Senator Marsh", add.getStringExtra("title"));
		assertEquals("Russell 100", add.getStringExtra("eventLocation"));
		assertEquals(at("2027-03-09 9:00 am"), add.getLongExtra("beginTime", 0));
		assertEquals(at("2027-03-09 9:30 am"), add.getLongExtra("endTime", 0));

		// Tapping the row body opens EventDetails; the captured intent is then used to build that
		// activity.
		second.findViewById(R.id.lnr_list_event).performClick();
		Intent open = shadowOf(schedule).getNextStartedActivity();
		assertEquals(EventDetails.class.getName(), open.getComponent().getClassName());
		EventDetails details = Robolectric.buildActivity(EventDetails.class, open).setup().get();
		View v = details.getWindow().getDecorView();
		assertEquals("Mar. 09, 2027", text(v, R.id.event_currentdate));
		assertEquals("Meeting: Senator Marsh", text(v, R.id.event_title));
		assertEquals("9:00 a.m.", text(v, R.id.event_duration));
		assertEquals("Russell 100", text(v, R.id.event_location));
		details.findViewById(R.id.calender).performClick();
		add = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, add.getAction());
		// The CalendarContract constants are the same extra keys as the "title", "beginTime" and
		// "endTime" literals used above.
		assertEquals("Meeting: Senator Marsh", add.getStringExtra(CalendarContract.Events.TITLE));
		assertEquals(at("2027-03-09 9:00 am"), add.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(at("2027-03-09 9:30 am"), add.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
	}

	/** Job 23 rule: date arrows and earlier/later stop at both ends; a new date starts at its first event. */
	@Test
	public void navigationEnds() {
		open();
		View screen = schedule.getWindow().getDecorView();
		// First date, first event: only the right date arrow and the later row are shown.
		checkEnds(false, true, false, true);
		// Three "later" clicks move from the 1st to the 4th and last event of Mar. 09, where later
		// hides and earlier appears.
		for (int n = 0; n < 3; n++)
			schedule.findViewById(R.id.later_row).performClick();
		assertEquals("Evening reception", text(screen, R.id.event_title));
		checkEnds(false, true, true, false);
		// Moving to Mar. 10, the last date with 2 events, starts at its first event and hides the
		// right arrow.
		schedule.findViewById(R.id.right_arrow_date).performClick();
		assertEquals("Mar. 10, 2027", text(screen, R.id.date_text));
		assertEquals("Debrief", text(screen, R.id.event_title));
		assertEquals(2, list.getAdapter().getCount());
		checkEnds(true, false, false, true);
		schedule.findViewById(R.id.later_row).performClick();
		assertEquals("Meeting: Senator Quill", text(screen, R.id.event_title));
		checkEnds(true, false, true, false);
		schedule.findViewById(R.id.earlier_row).performClick();
		assertEquals("Debrief", text(screen, R.id.event_title));
		// Going back to Mar. 09 starts at its first event, not at the last event viewed there.
		schedule.findViewById(R.id.left_arrow_date).performClick();
		assertEquals("Mar. 09, 2027", text(screen, R.id.date_text));
		assertEquals("Breakfast briefing", text(screen, R.id.event_title));
		checkEnds(false, true, false, true);
	}

	/** Job 23 rule: an event whose title the calendar already has is opened there at its time, not added again, also in a Spanish locale. */
	@Test
	public void calendarAddOrOpen() throws Exception {
		// Spanish default locale; title matching and the times must still work.
		Locale.setDefault(new Locale("es"));
		Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
		open();
		// Row 0's title is not in the provider, so the app still sends ACTION_EDIT to add the
		// event.
		row(0).findViewById(R.id.calender).performClick();
		assertEquals(Intent.ACTION_EDIT, shadowOf(schedule).getNextStartedActivity().getAction());
		View second = row(1);
		// Row 1's title matches the provider's row, so the app sends ACTION_VIEW for event 41 at
		// its begin time instead of adding it.
		second.findViewById(R.id.calender).performClick();
		Intent view = shadowOf(schedule).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("content://com.android.calendar/events/41"), view.getData());
		assertEquals(at("2027-03-09 9:00 am"), view.getLongExtra("beginTime", 0));

		second.findViewById(R.id.lnr_list_event).performClick();
		EventDetails details = Robolectric.buildActivity(EventDetails.class,
				shadowOf(schedule).getNextStartedActivity()).setup().get();
		details.findViewById(R.id.calender).performClick();
		view = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("content://com.android.calendar/events/41"), view.getData());
		// From the details screen the view intent also carries the end time, 9:30 am.
		assertEquals(at("2027-03-09 9:30 am"), view.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
	}

	/** Job 23 rule: a key with no events, or a date met again under a later key, leaves that date's events shown. */
	@Test
	public void keysSharingADate() {
		open();
		ScheduleArray.data.clear(); // as onCreate does before its request
		// Seven-field event row: the three placeholders take the id, the title and a time; the
		// date 2027-03-10, "10:00 am" and "Hart 310" are fixed.
		String row = "[\"%s\",\"%s\",\"<p>x</p>\",\"2027-03-10\",\"%s\",\"10:00 am\",\"Hart 310\"]";
		// Key a has no events, and keys b and c both fall on 2027-03-10. The event block must stay
		// visible, start at Debrief, and reach Quill through "later".
		schedule.onRequestCompleted("{\"result\":{\"a\":[],\"b\":[" + String.format(row, "5", "Debrief", "9:00 am")
				+ "],\"c\":[" + String.format(row, "6", "Meeting: Senator Quill", "1:00 pm") + "]}}");
		View screen = schedule.getWindow().getDecorView();
		assertTrue(shown(R.id.event_layout));
		assertEquals("Debrief", text(screen, R.id.event_title));
		schedule.findViewById(R.id.later_row).performClick();
		assertEquals("Meeting: Senator Quill", text(screen, R.id.event_title));
	}

	/** Job 23 rule: event details opened with no event kept and no date (as after a restart) show an empty event. */
	@Test
	public void detailsWithoutEvent() {
		// An empty kept list and an intent with no extras; both the date and the title must come
		// out as "".
		ConstantValues.detail_list_schedule = new ArrayList<String>();
		EventDetails details = Robolectric.buildActivity(EventDetails.class, new Intent()).setup().get();
		assertEquals("", text(details.getWindow().getDecorView(), R.id.event_currentdate));
		assertEquals("", text(details.getWindow().getDecorView(), R.id.event_title));
	}
}
