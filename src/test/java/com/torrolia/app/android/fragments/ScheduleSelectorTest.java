/*
 * Checks that the schedule list shows three fixed rows and that tapping each row starts the right
 * screen with the right extras. The list is reached two ways: as menu section 7 of
 * SlidingMenuScreen and as the standalone ScheduleSelectorPage activity. Both tests build their
 * activity under Robolectric and pass it, with its ListView, to checkRows, which makes every row
 * and intent assertion. setUp pins the JVM default time zone to Chicago before starting
 * StubServer, and tearDown puts back the saved zone, so the expected tz value in the fly-in URL is
 * stable.
 */
package com.torrolia.app.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.torrolia.app.android.ui.R;
import com.torrolia.app.android.ui.Schedule;
import com.torrolia.app.android.ui.ScheduleSelectorPage;
import com.torrolia.app.android.ui.SlidingMenuScreen;
import com.torrolia.app.android.ui.TakingActionActivity;
import com.torrolia.app.android.ui.Wait;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScheduleSelectorTest {

	/**
	 * Default zone saved in setUp. TimeZone.setDefault is JVM-wide, so without restoring it the
	 * pinned zone would carry into later tests.
	 */
	private TimeZone zone;

	@Before
	public void setUp() {
		zone = TimeZone.getDefault();
		// The fly-in URL is expected to carry a Central-zone tz value. Without pinning the zone,
		// the expected string would depend on the machine running the test.
		TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
		StubServer.start();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Each row is checked for its text, then clicked, and the started intent is read at once. Each
	 * click must start one activity, or the read returns null or an earlier intent. pages[0] is
	 * null because row 0 opens Schedule with a URL rather than a page link.
	 */
	private static void checkRows(Activity a, ListView list) {
		// Rows can only be read once an adapter is attached, so the checks wait for it first.
		Wait.until(() -> list.getAdapter() != null);
		String[] rows = { "Fly-In Schedule", "House Floor Schedule", "Senate Floor Schedule" };
		String[] pages = { null, "house_floor", "senate_floor" };
		assertEquals(3, list.getAdapter().getCount());
		for (int p = 0; p < 3; p++) {
			// A null convertView makes the adapter build a fresh row. The cast assumes these rows
			// are plain TextViews.
			TextView row = (TextView) list.getAdapter().getView(p, null, list);
			assertEquals(rows[p], row.getText().toString());
			list.performItemClick(row, p, p);
			Intent next = shadowOf(a).getNextStartedActivity();
			// Row 0 opens Schedule with a title and URL. Rows 1 and 2 open TakingActionActivity
			// with type 2 and a page link built from pages[p]; for example, p=1 gives the pages
			// prefix followed by house_floor.
			if (p == 0) {
				assertEquals(Schedule.class.getName(), next.getComponent().getClassName());
				assertEquals("Fly-In Schedule", next.getStringExtra("titleTag"));
				assertEquals("http://127.0.0.1:8765/org/schedule/fly_in?tz=CST", next.getStringExtra("URL"));
			} else {
				assertEquals(TakingActionActivity.class.getName(), next.getComponent().getClassName());
				assertEquals(rows[p], next.getStringExtra("subtitle"));
				assertEquals("http://127.0.0.1:8765/pages/" + pages[p], next.getStringExtra("linkorservice"));
				assertEquals(2, next.getIntExtra("type", -1));
			}
		}
	}

	/** Job 22: section 7 lists the fly-in schedule and the two service rows, each opening its screen. */
	@Test
	public void schedulesSection() {
		SlidingMenuScreen screen = Robolectric.buildActivity(SlidingMenuScreen.class,
				new Intent(Intent.ACTION_MAIN).putExtra("which", 7)).setup().get();
		ListView list = (ListView) screen.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout).getView()
				.findViewById(R.id.list);
		checkRows(screen, list);
	}

	/** Job 28: ScheduleSelectorPage with "subtitle" offers the same rows as an activity. */
	@Test
	public void scheduleSelectorPage() {
		ScheduleSelectorPage page = Robolectric.buildActivity(ScheduleSelectorPage.class,
				new Intent(Intent.ACTION_MAIN).putExtra("subtitle", "Schedules")).setup().get();
		assertEquals("Schedules", ((TextView) page.findViewById(R.id.title)).getText().toString());
		checkRows(page, page.getListView());
	}
}
