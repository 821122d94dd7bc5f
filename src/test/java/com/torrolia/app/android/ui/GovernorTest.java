package com.torrolia.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GovernorTest {

	@Before
	public void setUp() {
		// Runs before each test and ahead of any activity build, because the helper's activity
		// issues its request during setup.
		StubServer.start();
	}

	/**
	 * The caller's two-slot array receives the main layout and the no-content view, so the caller
	 * can inspect which one became visible. Reusing one array across calls, as the second test
	 * does, overwrites both slots with the newest page's views.
	 */
	private static GovernorDetails governor(String state, View[] content) {
		GovernorDetails page = Robolectric.buildActivity(GovernorDetails.class,
				new Intent(RuntimeEnvironment.getApplication(), GovernorDetails.class)
						.putExtra("url", "http://127.0.0.1:8765/org/governor?state=" + state).putExtra("from", "Governor"))
				.setup().get();
		content[0] = page.findViewById(R.id.main_layout);
		content[1] = page.findViewById(R.id.no_content);
		Wait.until(() -> content[0].getVisibility() == View.VISIBLE || content[1].getVisibility() == View.VISIBLE);
		return page;
	}

	private static String text(GovernorDetails page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Job 26: the governor's name, photo, party, phone, address, website and information are shown. */
	@Test
	public void governor() {
		GovernorDetails page = governor("VA", new View[2]);
		assertEquals("Governor", text(page, R.id.title_description));
		assertEquals("GOVERNOR LEE CARVER", text(page, R.id.title));
		assertEquals("Democratic", text(page, R.id.party_affiliation));
		assertEquals("804-555-0100", text(page, R.id.phone_number));
		assertEquals("1000 Bank Street\nRichmond, VA 23219", text(page, R.id.address));
		assertEquals("governor.virginia.example", text(page, R.id.website));
		assertEquals("Took office in 2026.", text(page, R.id.additionl_information));
		ImageView photo = (ImageView) page.findViewById(R.id.gov_profile_image);
		// A drawable built from a resource reports that resource id, so -1 here means the photo
		// now holds an image that did not come from a resource.
		Wait.until(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() == -1);
	}

	/** Job 26 branches: no party hides the party row; an empty result shows the no-content view only. */
	@Test
	public void governorWithoutPartyOrResult() {
		View[] content = new View[2];
		GovernorDetails page = governor("MD", content);
		assertEquals(View.GONE, page.findViewById(R.id.party_affiliation_layout).getVisibility());
		assertEquals("Took office in 2023.", text(page, R.id.additionl_information));
		// The "ZZ" response carries no governor, so only the no-content view may end up visible.
		governor("ZZ", content);
		assertEquals(View.GONE, content[0].getVisibility());
		assertEquals(View.VISIBLE, content[1].getVisibility());
	}
}
