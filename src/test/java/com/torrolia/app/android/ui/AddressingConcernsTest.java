/*
 * Opens AddressingConcerns with "url" and "subtitle" extras and checks three things: the title
 * shows the subtitle, the two concern titles from the url are listed in order, and tapping one
 * starts TakingActionActivity with that concern's HTML as a local-HTML page.
 */
package com.torrolia.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddressingConcernsTest {

	/** Job 25: the concerns from "url" are listed under "subtitle" and a row opens its HTML in TakingActionActivity. */
	@Test
	public void concerns() {
		// Installed first because the list is only filled once the reply for "url" arrives.
		Wait.install();
		AddressingConcerns screen = Robolectric.buildActivity(AddressingConcerns.class,
				new Intent(RuntimeEnvironment.getApplication(), AddressingConcerns.class)
						.putExtra("url", "http://127.0.0.1:8765/org/concerns").putExtra("subtitle", "Addressing Concerns"))
				.setup().get();
		ListView list = screen.getListView();
		// The adapter appears only after the data loads, so the checks wait for it.
		Wait.until(() -> list.getAdapter() != null);
		assertEquals("Addressing Concerns", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Workforce training", list.getAdapter().getItem(0));
		assertEquals("Health coverage", list.getAdapter().getItem(1));
		// Row 1, not row 0, is tapped to show that the HTML and subtitle come from the tapped row.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(TakingActionActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("Health coverage", page.getStringExtra("subtitle"));
		assertEquals("<html><body><p>Keep coverage portable.</p></body></html>", page.getStringExtra("linkorservice"));
		assertEquals(SuperWebViewActivity.TYPE_LOCAL_HTML, page.getIntExtra("type", -1));
	}
}
