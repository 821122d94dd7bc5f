/*
 * Tests MapActivity with Geocoder replaced by the Geo shadow, which records the last name it was
 * asked for and resolves only names that begin with OFFICE, always to one fixed point. The first
 * test installs a package named for Google Maps so directions can start navigation, and the second
 * leaves it out. getDirections clicks the first child of the map fragment's view, confirms the
 * dialog titled with the office, then accepts the next alert. The tests read the resulting marker,
 * toasts and intents.
 */
package com.torrolia.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapTest.Geo.class)
public class MapTest {

	static final String OFFICE = "310 Hart Senate Office Building Washington DC 20510";

	@Implements(Geocoder.class)
	public static class Geo {
		/**
		 * Static so the test can read it after the activity has made its lookup.
		 */
		static String asked;

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			asked = name;
			// Uses startsWith because the activity may append more to the address; for example "…
			// 20510, Washington,DC" still resolves.
			if (!name.startsWith(OFFICE))
				return Collections.emptyList();
			Address a = new Address(Locale.US);
			a.setLatitude(38.8926);
			a.setLongitude(-77.0045);
			return Collections.singletonList(a);
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			// Reverse lookups always return nothing, so nothing here depends on turning
			// coordinates back into an address.
			return Collections.emptyList();
		}
	}

	private static MapActivity map(String address) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class);
		// A null address leaves the extra out entirely, which is the last case in mapErrors.
		if (address != null)
			intent.putExtra("address", address);
		return Robolectric.buildActivity(MapActivity.class, intent).setup().get();
	}

	private static ViewGroup mapView(MapActivity activity) {
		return (ViewGroup) activity.getFragmentManager().findFragmentById(R.id.map).getView();
	}

	/**
	 * The order matters: a first POSITIVE click confirms the dialog titled with the office, idle
	 * lets the activity show its next alert, and a second POSITIVE click accepts that alert.
	 */
	private static void getDirections(MapActivity activity) {
		mapView(activity).getChildAt(0).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(OFFICE, shadowOf(confirm).getTitle().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Job 13: the office, then the city, is geocoded to one marker; tapping it and confirming opens navigation to it. */
	@Test
	public void mapOfOffice() {
		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.google.android.apps.maps";
		// A package with this name makes Maps look installed, so directions take the navigation
		// path instead of the toast.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maps);
		MapActivity activity = map(OFFICE);
		LatLng at = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers()
				.get(0).getPosition();
		assertEquals(38.8926, at.latitude, 1e-9);
		assertEquals(-77.0045, at.longitude, 1e-9);
		// Shows that the activity geocoded the address with ", Washington,DC" appended, which the
		// shadow accepts through startsWith.
		assertEquals(OFFICE + ", Washington,DC", Geo.asked);
		getDirections(activity);
		Intent nav = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, nav.getAction());
		// Spaces in the address are sent as %20, followed by ",+Washington, DC".
		assertEquals("google.navigation:q=" + OFFICE.replace(" ", "%20") + ",+Washington, DC", nav.getDataString());
	}

	/** Job 13 error paths: without Maps a toast; an unknown address leaves no marker, toasts and finishes; no address too. */
	@Test
	public void mapErrors() {
		MapActivity activity = map(OFFICE);
		getDirections(activity);
		// No Maps package was installed in this test, so directions end in this toast instead of
		// an intent.
		assertEquals("Google map application not available.", ShadowToast.getTextOfLatestToast());
		MapActivity nowhere = map("Nowhere");
		// The map view has no children here, while a found office gives the child that
		// getDirections clicks at index 0.
		assertEquals(0, mapView(nowhere).getChildCount());
		assertEquals("Unable to find the location.", ShadowToast.getTextOfLatestToast());
		assertTrue(nowhere.isFinishing());
		MapActivity none = map(null);
		assertEquals("Unable to find the location.", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
	}
}
