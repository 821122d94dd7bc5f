/*
 * Opens a legislator's details the way a user does: a LegislatorList searched by location, a click
 * on one row, then the intent that click started is built into a LegislatorDetailedScreen. The
 * helper waits until the bio section is visible before returning. items flattens a section's rows
 * into one string with a mark suffix, so one comparison checks order, text and tick or cross
 * together. The tests then click the website, office, Twitter, YouTube and Facebook views and
 * inspect the intents they start.
 */
package com.torrolia.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LegislatorDetailsTest {

	@Before
	public void setUp() {
		Wait.install();
	}

	/**
	 * lat and lng travel as a two-element float array under DATA, and row is the list position
	 * that gets clicked.
	 */
	private static LegislatorDetailedScreen open(float lat, float lng, int row) {
		LegislatorList list = Robolectric.buildActivity(LegislatorList.class,
				new Intent(RuntimeEnvironment.getApplication(), LegislatorList.class)
						.putExtra(LegislatorList.TYPE, LegislatorList.BY_LOCATION)
						.putExtra(LegislatorList.DATA, new float[] { lat, lng })).setup().get();
		ListView view = (ListView) list.findViewById(R.id.legislator_list);
		// The adapter appears only once the list data has arrived; clicking earlier would have no
		// row to open.
		Wait.until(() -> view.getAdapter() != null);
		view.performItemClick(null, row, 0);
		LegislatorDetailedScreen details = Robolectric
				.buildActivity(LegislatorDetailedScreen.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// A visible bio section is taken as the sign that the details have finished loading.
		Wait.until(() -> details.findViewById(R.id.ll_bioDataViewList).getVisibility() == View.VISIBLE);
		return details;
	}

	/**
	 * Searches the window's decor view, so views anywhere in the activity's window are found.
	 */
	private static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Each row becomes its text1 with newlines turned into '|', plus " +" for tick_mark, " x" for
	 * cross_mark, or nothing. For example "S 202\nPaid Leave Act" with a tick gives "S 202|Paid
	 * Leave Act +"; a row with no drawable gets res 0, which matches neither mark.
	 */
	private static String items(LegislatorDetailedScreen details, int id) {
		LinearLayout section = (LinearLayout) details.findViewById(id);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < section.getChildCount(); i++) {
			ImageView mark = (ImageView) section.getChildAt(i).findViewById(R.id.img);
			int res = mark.getDrawable() == null ? 0 : shadowOf(mark.getDrawable()).getCreatedFromResId();
			b.append(text(section.getChildAt(i), R.id.text1).replace('\n', '|'))
					.append(res == R.drawable.tick_mark ? " +" : res == R.drawable.cross_mark ? " x" : "").append('\n');
		}
		return b.toString();
	}

	/** Job 12: a list row opens the senator's details, links, bills with ticks, key votes and bio. */
	@Test
	public void legislatorDetails() {
		LegislatorDetailedScreen details = open(38.82f, -77.09f, 1);
		assertEquals("Tobias Quill", text(details, R.id.legilator_name));
		assertEquals("R-VA", text(details, R.id.legilator_details));
		assertEquals("Junior Senator", text(details, R.id.legilator_rank));
		assertEquals("Phone: 202-555-0102", text(details, R.id.phone));
		assertEquals("S 101|Workforce Training Act\nS 202|Paid Leave Act +\n", items(details, R.id.ll_sponserViewList));
		assertEquals("S 101|On Cloture x\n", items(details, R.id.ll_keyVotesViewList));
		assertEquals("Tobias Quill is the junior senator from Virginia. He was elected in 2024.",
				text(details, R.id.tv_legislatorBioText));
		details.findViewById(R.id.website).performClick();
		Intent web = shadowOf(details).getNextStartedActivity();
		// The website opens TakingActionActivity with the bio URL in "linkorservice", not an
		// external browser.
		assertEquals(TakingActionActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8765/congress/bio/V000102", web.getStringExtra("linkorservice"));
		details.findViewById(R.id.legilator_office_add).performClick();
		Intent map = shadowOf(details).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		// The office address is handed to MapActivity as the "address" extra, the same string
		// MapTest geocodes.
		assertEquals("310 Hart Senate Office Building Washington DC 20510", map.getStringExtra("address"));
		details.findViewById(R.id.twitter).performClick();
		assertEquals("http://twitter.com/SenQuill", shadowOf(details).getNextStartedActivity().getDataString());
		details.findViewById(R.id.youtube).performClick();
		assertEquals("http://youtube.com/SenQuill", shadowOf(details).getNextStartedActivity().getDataString());
		// Facebook is disabled here while Twitter and YouTube open links; the representative test
		// checks the reverse for YouTube and Facebook.
		assertFalse(details.findViewById(R.id.facebook).isEnabled());
	}

	/** Job 12 rules: a representative gets house bills with the sponsor's tick, Yea tick, No cross, no rank, Facebook link. */
	@Test
	public void representativeDetails() {
		LegislatorDetailedScreen details = open(38.82f, -77.09f, 2);
		assertEquals("Grace Okafor", text(details, R.id.legilator_name));
		assertEquals("D-VA, 8th District", text(details, R.id.legilator_details));
		// A representative gets an empty rank text, unlike the senator's "Junior Senator".
		assertEquals("", text(details, R.id.legilator_rank));
		assertEquals("HR 303|Portable Coverage Act +\nHR 404|Apprenticeship Grants Act\n",
				items(details, R.id.ll_sponserViewList));
		// Key votes write bills as "H R 303" while sponsored bills use "HR 303"; the first vote
		// ends in a tick and the second in a cross.
		assertEquals("H R 303|On Passage +\nH R 404|On Motion to Recommit x\n", items(details, R.id.ll_keyVotesViewList));
		assertFalse(details.findViewById(R.id.youtube).isEnabled());
		details.findViewById(R.id.facebook).performClick();
		assertEquals("http://facebook.com/RepOkafor", shadowOf(details).getNextStartedActivity().getDataString());
	}
}
