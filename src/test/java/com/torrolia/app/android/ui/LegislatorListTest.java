/*
 * Checks three rules of LegislatorList. A finished or abandoned paged search must leave nothing
 * behind in the shared LegislatorObject.legislatorDetailsDataArrayList. The private getDetails
 * must format party, state and district with English ordinals. A search with no results must show
 * the "No Legislators" alert. DirectoryTest.legislators runs a full by-state search and returns
 * its rows as text, and getDetails is reached by reflection.
 */
package com.torrolia.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.mivivia.app.android.util.LegislatorObject;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LegislatorListTest {

	@Before
	public void setUp() {
		Wait.install();
	}

	private static Intent byState(String state) {
		return new Intent(RuntimeEnvironment.getApplication(), LegislatorList.class)
				.putExtra(LegislatorList.TYPE, LegislatorList.BY_STATE).putExtra(LegislatorList.DATA, state);
	}

	/** Rule (paging): a finished or left search leaves no page count or rows, so the next state is gathered alone. */
	@Test
	public void nextSearchStartsFresh() {
		// The same Maryland text is expected after a completed Virginia search and after an
		// abandoned one, so leftover Virginia rows or a stale page count would show up as extra or
		// missing lines.
		String maryland = "Sen. Judith Kell / D-MD\nSen. Omar Reyes / D-MD\nRep. Felix Abara / D-MD, 4th District\n"
				+ "Rep. Nora Lind / D-MD, 8th District\n";
		DirectoryTest.legislators(byState("Virginia"));
		assertEquals(maryland, DirectoryTest.legislators(byState("Maryland")));
		// Only create() runs, so the search starts without the later lifecycle steps and can be
		// stopped partway.
		LegislatorList left = Robolectric.buildActivity(LegislatorList.class, byState("Virginia")).create().get();
		long end = System.currentTimeMillis() + 20000; // one task at a time: left after its first page only
		// The loop stops as soon as the first rows reach the shared list; the 20-second bound ends
		// it if none ever arrive.
		while (LegislatorObject.legislatorDetailsDataArrayList.isEmpty() && System.currentTimeMillis() < end)
			shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		// Finishing now leaves further pages unfetched, which is the state the second Maryland
		// search must not inherit.
		left.finish();
		assertEquals(maryland, DirectoryTest.legislators(byState("Maryland")));
	}

	/** Rule (ordinals): 1st, 2nd, 3rd, 4th, 11th-13th, 21st-23rd, district 0 at-large, senators without district. */
	@Test
	public void districtOrdinals() throws Exception {
		// The list is built but never set up, so no request runs and resultantArray can be filled
		// by hand.
		LegislatorList list = Robolectric.buildActivity(LegislatorList.class).get();
		list.resultantArray = new JSONArray();
		// 11, 12 and 13 must take "th" although they end in 1, 2 and 3, while 21, 22 and 23 take
		// "st", "nd" and "rd". 0 must print as "-AL-District", and a NULL district prints party
		// and state only.
		int[] districts = { 1, 2, 3, 4, 11, 12, 13, 21, 22, 23, 0 };
		for (int d : districts)
			list.resultantArray.put(new JSONObject().put("party", "D").put("state", "AK").put("district", d));
		list.resultantArray.put(new JSONObject().put("party", "R").put("state", "AK").put("district", JSONObject.NULL));
		// The int.class parameter type is needed to look up the private getDetails(int) by
		// reflection.
		Method details = LegislatorList.class.getDeclaredMethod("getDetails", int.class);
		details.setAccessible(true);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.resultantArray.length(); i++)
			shown.append(details.invoke(list, i)).append('\n');
		assertEquals("D-AK, 1st District\nD-AK, 2nd District\nD-AK, 3rd District\nD-AK, 4th District\n"
				+ "D-AK, 11th District\nD-AK, 12th District\nD-AK, 13th District\nD-AK, 21st District\n"
				+ "D-AK, 22nd District\nD-AK, 23rd District\nD-AK-AL-District\nR-AK\n", shown.toString());
	}

	/** Error path: a state with no legislators shows the "no list" alert, whose OK closes the list. */
	@Test
	public void emptyResultShowsNoList() {
		LegislatorList list = Robolectric.buildActivity(LegislatorList.class, byState("Alabama")).setup().get();
		// The wait also checks the title, so another alert showing first does not end it.
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "No Legislators".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No legislators were found for this search.", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Runs the work queued by the click before the finishing state is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(list.isFinishing());
	}
}
