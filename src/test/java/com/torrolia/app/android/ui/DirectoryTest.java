/*
 * Tests the lawmaker directory: the section listing, the congress search by GPS fix, by typed
 * address and by state, and the address form's mandatory fields. Geo replaces Geocoder, so any
 * address resolves to one fixed point, and it records the thread the lookup ran on. directory
 * toggles the GPS system feature before building DirectoryActivity. legislators builds
 * LegislatorList from a started intent and returns its rows as "name / details" lines, which the
 * location and state tests compare as one string.
 */
package com.torrolia.app.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DirectoryTest.Geo.class)
public class DirectoryTest {

	/**
	 * Shadow of Geocoder.getFromLocationName. It ignores its arguments, returns one US address at
	 * fixed coordinates, and stores the calling thread in thread.
	 */
	@Implements(Geocoder.class)
	public static class Geo {
		/**
		 * Static so the test can read it without a handle on the shadow instance.
		 */
		static Thread thread;

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			thread = Thread.currentThread();
			Address a = new Address(Locale.US);
			// Same coordinates as the GPS fix in congressByLocation, so both routes expect the
			// same float pair.
			a.setLatitude(38.82);
			a.setLongitude(-77.09);
			return Collections.singletonList(a);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Wait.install();
	}

	/**
	 * The GPS feature flag is set before the build so the new activity sees the requested hardware
	 * state.
	 */
	private DirectoryActivity directory(boolean gps) {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, gps);
		return Robolectric.buildActivity(DirectoryActivity.class).setup().get();
	}

	/**
	 * Joins each row's name and details with " / " and ends the row with a newline. For example,
	 * name "Sen. A" and details "D-VA" give "Sen. A / D-VA\n".
	 */
	private static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			b.append(((TextView) row.findViewById(R.id.legislator_name)).getText()).append(" / ")
					.append(((TextView) row.findViewById(R.id.legislator_detials)).getText()).append('\n');
		}
		return b.toString();
	}

	/**
	 * Waits for the adapter because the legislator rows arrive after setup.
	 */
	static String legislators(Intent intent) {
		LegislatorList list = Robolectric.buildActivity(LegislatorList.class, intent).setup().get();
		ListView view = (ListView) list.findViewById(R.id.legislator_list);
		Wait.until(() -> view.getAdapter() != null);
		return rows(view);
	}

	/** Job 8: the lawmaker directory section lists its two rows and each opens its screen. */
	@Test
	public void lawmakerDirectory() {
		SlidingMenuScreen screen = Robolectric.buildActivity(SlidingMenuScreen.class,
				new Intent(app, SlidingMenuScreen.class).putExtra("which", 2)).setup().get();
		// Idling the main looper lets posted fragment work finish, so the adapter is present
		// without a wait.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView list = (ListView) screen.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout)
				.getView().findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Congressional Directory", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.text_title)).getText().toString());
		assertEquals("State Legislator Directory", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.text_title)).getText().toString());
		// A null view is passed; the expected screens depend only on the position, 0 or 1.
		list.performItemClick(null, 0, 0);
		assertEquals(DirectoryActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 1, 0);
		assertEquals(AddressFormScreenOpen.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** Job 9: the GPS fix opens LegislatorList by location: senators by last name, then the representative. */
	@Test
	public void congressByLocation() {
		LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		// GPS is enabled and given a last known fix, so option1 can start the search immediately.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(38.82);
		fix.setLongitude(-77.09);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		DirectoryActivity directory = directory(true);
		directory.findViewById(R.id.option1).performClick();
		Intent next = shadowOf(directory).getNextStartedActivity();
		assertEquals(LegislatorList.BY_LOCATION, next.getIntExtra(LegislatorList.TYPE, 0));
		// The fix is passed as floats, so the comparison uses an exact delta of 0.
		assertArrayEquals(new float[] { 38.82f, -77.09f }, next.getFloatArrayExtra(LegislatorList.DATA), 0f);
		// Senators come first, ordered by last name, then the representative.
		assertEquals("Sen. Ada Marsh / D-VA\nSen. Tobias Quill / R-VA\nRep. Grace Okafor / D-VA, 8th District\n",
				legislators(next));
	}

	/** Job 9: without GPS hardware both location routes show the error alert; without a fix, the settings alert. */
	@Test
	public void congressByLocationWithoutGps() {
		DirectoryActivity directory = directory(false);
		// Both location routes, option1 and option2, need GPS hardware. Each shows the same alert
		// and starts nothing after its button is pressed.
		for (int option : new int[] { R.id.option1, R.id.option2 }) {
			directory.findViewById(option).performClick();
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("GPS is not available on this device.", shadowOf(alert).getMessage().toString());
			alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			assertNull(shadowOf(directory).getNextStartedActivity());
		}
		// With GPS hardware but no enabled provider or fix, option1 shows the settings alert
		// instead. Its positive button opens location settings once the looper runs.
		directory = directory(true);
		directory.findViewById(R.id.option1).performClick();
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GPS settings", shadowOf(settings).getTitle().toString());
		settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(directory).getNextStartedActivity().getAction());
	}

	/** Job 10: an address is geocoded off the main thread and LegislatorList opens by location at that point; a web reply without results opens nothing. */
	@Test
	public void congressByAddress() {
		DirectoryActivity directory = directory(true);
		directory.findViewById(R.id.option2).performClick();
		// The form is built from the intent option2 started, so it gets the extras the directory
		// passed.
		AddressFormScreen form = Robolectric
				.buildActivity(AddressFormScreen.class, shadowOf(directory).getNextStartedActivity()).setup().get();
		fill(form, "1 Main St", "Alexandria", "22314");
		form.findViewById(R.id.search_legilators).performClick();
		Intent[] next = new Intent[1];
		// The geocode runs off the main thread, so the started intent is waited for rather than
		// read at once.
		Wait.until(() -> (next[0] = shadowOf(form).getNextStartedActivity()) != null);
		assertEquals(LegislatorList.class.getName(), next[0].getComponent().getClassName());
		assertEquals(LegislatorList.BY_LOCATION, next[0].getIntExtra(LegislatorList.TYPE, 0));
		assertArrayEquals(new float[] { 38.82f, -77.09f }, next[0].getFloatArrayExtra(LegislatorList.DATA), 0f);
		// Geo recorded a thread other than the test's, showing the lookup left the main thread.
		assertNotSame(Thread.currentThread(), Geo.thread);
		// A reply with an empty results list opens nothing and shows the no-legislators alert.
		form.onRequestCompleted("{\"results\":[],\"status\":\"ZERO_RESULTS\"}");
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals("No legislators were found for this search.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Idles the main looper first so posted work runs before the fields are set. The second street
	 * line is never touched.
	 */
	static void fill(android.app.Activity form, String street, String city, String zip) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((EditText) form.findViewById(R.id.street_et1)).setText(street);
		((EditText) form.findViewById(R.id.city_et)).setText(city);
		((EditText) form.findViewById(R.id.zip_et)).setText(zip);
	}

	/** Rule: street, city and zip are mandatory (an empty one gives the alert), the second street line is not. */
	@Test
	public void addressFormMandatoryFields() {
		AddressFormScreen form = Robolectric.buildActivity(AddressFormScreen.class).setup().get();
		// Each case blanks exactly one of street, city and zip.
		String[][] cases = { { "", "Alexandria", "22314" }, { "1 Main St", "", "22314" }, { "1 Main St", "Alexandria", "" } };
		for (String[] c : cases) {
			fill(form, c[0], c[1], c[2]);
			form.findViewById(R.id.search_legilators).performClick();
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Incomplete Address", shadowOf(alert).getTitle().toString());
			assertEquals("All fields are mandatory.", shadowOf(alert).getMessage().toString());
			// Dismissed so that the latest dialog in the next case is the one that case's search
			// raised.
			alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		}
		fill(form, "1 Main St", "Alexandria", "22314");
		form.findViewById(R.id.search_legilators).performClick();
		// With the three fields filled and the second street line empty, the search starts an
		// activity, so that line is optional.
		Wait.until(() -> shadowOf(form).getNextStartedActivity() != null);
	}

	/** Job 11: a state picked in StateList opens LegislatorList by state, all pages gathered and ordered. */
	@Test
	public void congressByState() {
		// GPS is off here, which shows the state route does not need it.
		DirectoryActivity directory = directory(false);
		directory.findViewById(R.id.option3).performClick();
		StateList states = Robolectric.buildActivity(StateList.class, shadowOf(directory).getNextStartedActivity())
				.setup().get();
		ListView list = states.getListView();
		// The index is looked up in the states array rather than fixed, so the click hits the
		// right row whatever the array order.
		int virginia = java.util.Arrays.asList(app.getResources().getStringArray(R.array.list_of_states))
				.indexOf("Virginia");
		shadowOf(list).performItemClick(virginia);
		Intent next = shadowOf(states).getNextStartedActivity();
		assertEquals(LegislatorList.BY_STATE, next.getIntExtra(LegislatorList.TYPE, 0));
		assertEquals("Virginia", next.getStringExtra(LegislatorList.DATA));
		// Senators come first, then representatives in district order 3rd, 8th, 11th. That is
		// numeric order: sorting the text would put 11th first.
		assertEquals("Sen. Ada Marsh / D-VA\nSen. Tobias Quill / R-VA\nRep. Lena Brandt / R-VA, 3rd District\n"
				+ "Rep. Grace Okafor / D-VA, 8th District\nRep. Dale Hume / D-VA, 11th District\n", legislators(next));
	}
}
