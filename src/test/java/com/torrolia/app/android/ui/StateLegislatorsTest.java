/*
 * Robolectric tests that run the state-legislator search from start to finish. The address form is
 * filled in and submitted, and the intent it starts must carry the geocoded point.
 * RepresentativeList is then built from that intent and fills its list later. A tapped row opens
 * RepresentativeDetailedScreen, whose texts are read back. Wait.install runs before each test, and
 * Wait.until steps the main looper until background work has produced the awaited state. The error
 * test covers a missing field, a point for which no legislator is found, and a web reply with no
 * results handed straight to the form.
 */
package com.torrolia.app.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DirectoryTest.Geo.class)
public class StateLegislatorsTest {

	@Before
	public void setUp() {
		Wait.install();
	}

	/**
	 * Throws ClassCastException if the view under id is not a TextView and NullPointerException if
	 * v has no such id, which fails the test at that call.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Writes one line per child of section, with the given ids' texts joined by " / ". For
	 * example, the ids (header, phone, address) on two children give two lines, the first being
	 * "Capitol Office / 804-555-0135 / General Assembly Building, Richmond, VA 23219". The newline
	 * goes after whichever id equals the last one, so repeating that id earlier in ids breaks a
	 * line early. An empty section gives "".
	 */
	private static String rows(LinearLayout section, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < section.getChildCount(); i++) {
			for (int id : ids)
				b.append(text(section.getChildAt(i), id)).append(id == ids[ids.length - 1] ? "\n" : " / ");
		}
		return b.toString();
	}

	/**
	 * setup() drives the activity through create, start and resume, so it is visible when
	 * returned.
	 */
	private static RepresentativeList list(Intent intent) {
		return Robolectric.buildActivity(RepresentativeList.class, intent).setup().get();
	}

	/** Job 14: the address is geocoded, the state legislators there are listed and a row opens the details. */
	@Test
	public void stateLegislators() {
		AddressFormScreenOpen form = Robolectric.buildActivity(AddressFormScreenOpen.class).setup().get();
		DirectoryTest.fill(form, "1 Main St", "Alexandria", "22314");
		form.findViewById(R.id.search_legilators).performClick();
		// A one-element array lets the lambda below store the intent it finds.
		Intent[] next = new Intent[1];
		Wait.until(() -> (next[0] = shadowOf(form).getNextStartedActivity()) != null);
		// A delta of 0 demands exactly these floats.
		assertArrayEquals(new float[] { 38.82f, -77.09f }, next[0].getFloatArrayExtra(RepresentativeList.DATA), 0f);
		// The thread recorded in Geo.thread must differ from the test thread, which shows that the
		// lookup ran off it.
		assertNotSame(Thread.currentThread(), DirectoryTest.Geo.thread);
		RepresentativeList list = list(next[0]);
		ListView view = (ListView) list.findViewById(R.id.legislator_list);
		// Rows are read only once the adapter exists, since it may be set some time after the
		// activity is built.
		Wait.until(() -> view.getAdapter() != null);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build each row anew.
			View row = view.getAdapter().getView(i, null, view);
			shown.append(text(row, R.id.legislator_name)).append(" / ").append(text(row, R.id.legislator_detials))
					.append('\n');
		}
		assertEquals("Marisol Tate / Senate   District 35\nOwen Pryce / Assembly   District 45\n", shown.toString());
		// Position 0 is the first row, Marisol Tate. The click only records the next activity,
		// which is built by hand below from that intent.
		view.performItemClick(null, 0, 0);
		Activity details = Robolectric
				.buildActivity(RepresentativeDetailedScreen.class, shadowOf(list).getNextStartedActivity()).setup().get();
		View page = details.getWindow().getDecorView();
		assertEquals("Marisol Tate", text(page, R.id.representativetag1));
		assertEquals("VA Senate", text(page, R.id.representativetag2));
		assertEquals("District 35", text(page, R.id.representativetag3));
		assertEquals("Democratic", text(page, R.id.representativetag4));
		assertEquals("Capitol Office / 804-555-0135 / General Assembly Building, Richmond, VA 23219\n"
				+ "District Office / 703-555-0135 / 1 Main St, Alexandria, VA 22314\n",
				rows((LinearLayout) details.findViewById(R.id.ll_representativeContact),
						R.id.tv_representativecontactNameHeader, R.id.tv_representativePhone,
						R.id.tv_representativeAddress));
		assertEquals("Finance and Appropriations\nEducation and Health\n",
				rows((LinearLayout) details.findViewById(R.id.ll_representativeCommittee), R.id.tv_representativeCommitee));
	}

	/** Job 14 error paths: an empty mandatory field gives the alert; a point with no legislators, "no list" that closes; a web reply without results opens nothing. */
	@Test
	public void stateLegislatorErrors() {
		AddressFormScreenOpen form = Robolectric.buildActivity(AddressFormScreenOpen.class).setup().get();
		DirectoryTest.fill(form, "1 Main St", "", "22314");
		form.findViewById(R.id.search_legilators).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("All fields are mandatory.", shadowOf(alert).getMessage().toString());
		// Built directly, without the form, for the point (0, 0), for which the test expects no
		// legislators.
		RepresentativeList list = list(new Intent(RuntimeEnvironment.getApplication(), RepresentativeList.class)
				.putExtra(RepresentativeList.TYPE, RepresentativeList.BY_LOCATION)
				.putExtra(RepresentativeList.DATA, new float[] { 0f, 0f }));
		// Comparing against the first alert waits for a new dialog rather than accepting the one
		// already shown.
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != alert);
		AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Legislators", shadowOf(none).getTitle().toString());
		none.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Idling lets the button click's queued work run before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.isFinishing());
		form.onRequestCompleted("{\"results\":[],\"status\":\"ZERO_RESULTS\"}");
		// No activity may follow a reply with empty results. A dialog is showing instead, though
		// the test does not check which one.
		assertNull(shadowOf(form).getNextStartedActivity());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
