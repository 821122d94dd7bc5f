/*
 * Exercises the home menu: the nine-tile grid, the settings stored in the "OrganisationDetils"
 * preferences after the menu's request completes, the venues placed in FsqcheckinIdList.list, the
 * contact mail chooser and the banner link. Tiles are pressed with synthetic touch events on their
 * icon rather than adapter item clicks. The second test feeds onRequestCompleted a hand-written
 * JSON reply to show that fields are taken by array position and that a later reply overwrites the
 * stored values and venues. Helpers read each venue object's private id and name by reflection.
 */
package com.torrolia.app.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivia.app.android.foursquare.FsqcheckinIdList;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private MenuActivity menu;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		Wait.install();
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		prefs = menu.getSharedPreferences("OrganisationDetils", 0);
	}

	/** Job 4: settings and venues stored, nine tiles opening sections 1-8 once data is present, tile 9 mails, the banner opens its link. */
	@Test
	public void homeGrid() throws Exception {
		GridView grid = (GridView) menu.findViewById(R.id.GridView01);
		String[] names = new String[grid.getAdapter().getCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((TextView) tile(grid, i).findViewById(R.id.icon_name)).getText().toString();
		assertArrayEquals(new String[] { "Take Action", "Lawmaker Directory", "A-Team", "Key Issues", "Event Feedback",
				"Spread the Word", "Schedule", "More", "Contact Us" }, names);
		// This tap comes before the wait for isConentPresence, so it checks that a tile does
		// nothing while the settings are still missing.
		tap(tile(grid, 0));
		assertNull(shadowOf(menu).getNextStartedActivity());

		// isConentPresence turns true once the reply has been stored, and every preference read
		// below depends on this wait.
		Wait.until(() -> prefs.getBoolean("isConentPresence", false));
		assertEquals("17", prefs.getString("ID", null));
		assertEquals("Hill Day Alliance", prefs.getString("ORG_NAME", null));
		assertEquals("office@hillday.example", prefs.getString("EMAIL", null));
		assertEquals("support@hillday.example", prefs.getString("support_email", null));
		assertEquals("#HillDay", prefs.getString("SocialNetworkHash", null));
		assertEquals("#HillDayLive", prefs.getString("LiveUpdateHash", null));
		assertEquals(List.of("v100 Capitol Visitor Center", "v200 Rayburn Cafe"), venues());
		// Tile i opens SlidingMenuScreen with "which" set to i + 1, so indices 0-7 map to sections
		// 1-8; for example "Key Issues" at index 3 sends which = 4.
		for (int i = 0; i < 8; i++) {
			tap(tile(grid, i));
			Intent section = shadowOf(menu).getNextStartedActivity();
			assertEquals(SlidingMenuScreen.class.getName(), section.getComponent().getClassName());
			assertEquals(i + 1, section.getIntExtra("which", 0));
		}
		assertTrue(menu.isFinishing());
		// Index 8 is "Contact Us", which starts a chooser wrapping an ACTION_SEND of type
		// text/html instead of a section.
		tap(tile(grid, 8));
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/html", mail.getType());

		ImageView banner = (ImageView) menu.findViewById(R.id.banner_image);
		// The banner is clicked only after it has a drawable, since the test expects the link to
		// be usable once the image has loaded.
		Wait.until(() -> banner.getDrawable() != null);
		banner.performClick();
		Intent web = shadowOf(menu).getNextStartedActivity();
		assertEquals(MainUrlWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8765/pages/banner", web.getStringExtra("linkorservice"));
		assertEquals(2, web.getIntExtra("type", 0));
		assertTrue(web.getBooleanExtra("hideTitle", false));
	}

	/** Rule: organization_info 0/1/2 and social_settings 1/2/3 are read by position, venues as "id,name;id,name" replacing the last list, a bare banner link gets http://. */
	@Test
	public void positionalParsing() throws Exception {
		// Waits for the first reply to be stored, so that the hand-fed reply below lands last and
		// must overwrite it.
		Wait.until(() -> prefs.getBoolean("isConentPresence", false));
		// organization_info index 3 and social_settings indices 0 and 4 lie outside the positions
		// read, so "extra", "#Zero" and "#Four" must not reach the preferences; social_settings
		// index 2 carries the venue string.
		menu.onRequestCompleted("{\"result\":{\"organization_info\":[\"9\",\"Other Org\",\"mail@other.example\",\"extra\"],"
				+ "\"social_settings\":[\"#Zero\",\"#Other\",\"a1,Hall;b2;c3,Cafe,Annex\",\"#OtherLive\",\"#Four\"],"
				+ "\"banner_details\":{\"external_url\":\"other.example/page\",\"banner_url\":\"http://127.0.0.1:8765/img/banner.png\"}}}");
		assertEquals("9", prefs.getString("ID", null));
		assertEquals("Other Org", prefs.getString("ORG_NAME", null));
		assertEquals("mail@other.example", prefs.getString("EMAIL", null));
		assertEquals("#Other", prefs.getString("SocialNetworkHash", null));
		assertEquals("#OtherLive", prefs.getString("LiveUpdateHash", null));
		assertFalse(prefs.getAll().containsValue("extra") || prefs.getAll().containsValue("#Zero") || prefs.getAll().containsValue("#Four"));
		// "a1,Hall;b2;c3,Cafe,Annex" splits on ';' into three venues and each on ',': b2 has no
		// name, so its name stays null, and c3 keeps only "Cafe". The two venues from the earlier
		// reply are gone.
		assertEquals(List.of("a1 Hall", "b2 null", "c3 Cafe"), venues());
		menu.findViewById(R.id.banner_image).performClick();
		assertEquals("http://other.example/page", shadowOf(menu).getNextStartedActivity().getStringExtra("linkorservice"));
	}

	/**
	 * Returns the grid's laid-out child view rather than a fresh adapter view, so the tap reaches
	 * the view actually shown in the grid.
	 */
	private static View tile(GridView grid, int i) {
		return grid.getChildAt(i);
	}

	/**
	 * A DOWN at (1,1) on the icon followed by an UP 50 ms later, so the icon's touch handling sees
	 * one complete short press.
	 */
	private static void tap(View tile) {
		View icon = tile.findViewById(R.id.icon);
		long t = SystemClock.uptimeMillis();
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/**
	 * Each venue is rendered as "id name", and a missing name prints as "null", as in "b2 null".
	 */
	private static List<String> venues() throws Exception {
		List<String> out = new ArrayList<>();
		for (Object v : FsqcheckinIdList.list)
			out.add(field(v, "id") + " " + field(v, "name"));
		return out;
	}

	/**
	 * getDeclaredField looks only in the object's own class, so the fields must be declared on the
	 * venue class itself.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
