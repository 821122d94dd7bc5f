/*
 * Robolectric test of SlidingMenuScreen's side menu. The logo button shows and hides the menu, and
 * each row either swaps the fragment in fragmentLayout, opens a mail chooser, or returns home.
 * section drains the main looper and waits out any showing dialog before it reads the current
 * fragment.
 */
package com.torrolia.app.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.torrolia.app.android.fragments.ATeamFragment;
import com.torrolia.app.android.fragments.KeyIssuesFragment;
import com.torrolia.app.android.fragments.LawMakerDirectoryFragment;
import com.torrolia.app.android.fragments.MoreFragment;
import com.torrolia.app.android.fragments.ScheduleSelectorFragment;
import com.torrolia.app.android.fragments.ShareFragment;
import com.torrolia.app.android.fragments.TakeActionFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

	@Before
	public void setUp() {
		Wait.install();
	}

	/** Job 5: the side menu toggles, each row opens its section and closes the menu, Contact mails, Home returns to MenuActivity. */
	@Test
	public void slidingMenu() {
		// The extra which=2 starts the screen on the lawmaker directory section.
		SlidingMenuScreen screen = Robolectric.buildActivity(SlidingMenuScreen.class,
				new Intent(RuntimeEnvironment.getApplication(), SlidingMenuScreen.class).putExtra("which", 2)).setup().get();
		assertEquals(LawMakerDirectoryFragment.class, section(screen));
		View menu = null;
		// Finds the SlidingMenu among the content view's children; if there are several, the last
		// one wins.
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof SlidingMenu)
				menu = content.getChildAt(i);
		View button = screen.findViewById(R.id.logo_menu);
		// The menu starts hidden, and each click on the logo button flips its visibility.
		assertEquals(View.GONE, menu.getVisibility());
		button.performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		button.performClick();
		assertEquals(View.GONE, menu.getVisibility());

		// rows and expected are parallel arrays: the row at index i must open the fragment class
		// at index i.
		int[] rows = { R.id.table_takeaction, R.id.table_directory, R.id.table_ateam, R.id.table_keyissues,
				R.id.table_eventfeed, R.id.table_spreadword, R.id.table_schedule, R.id.table_more };
		Class<?>[] expected = { TakeActionFragment.class, LawMakerDirectoryFragment.class, ATeamFragment.class,
				KeyIssuesFragment.class, FeedBackFragment.class, ShareFragment.class, ScheduleSelectorFragment.class,
				MoreFragment.class };
		Class<?>[] opened = new Class<?>[rows.length];
		for (int i = 0; i < rows.length; i++) {
			// Each row click closes the menu, so it is reopened before the next row.
			button.performClick();
			screen.findViewById(rows[i]).performClick();
			assertEquals(View.GONE, menu.getVisibility());
			opened[i] = section(screen);
		}
		assertArrayEquals(expected, opened);

		button.performClick();
		// Contact starts a chooser wrapping an ACTION_SEND mail and, unlike the section rows,
		// leaves the menu open.
		screen.findViewById(R.id.table_contact).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(View.VISIBLE, menu.getVisibility());

		// Home starts MenuActivity and finishes the current screen.
		screen.findViewById(R.id.table_home).performClick();
		assertEquals(MenuActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	private static Class<?> section(SlidingMenuScreen screen) {
		// Idles first so that pending fragment transactions run, then waits for any showing dialog
		// to close before reading the fragment.
		shadowOf(Looper.getMainLooper()).idle();
		Wait.until(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d == null || !d.isShowing();
		});
		return screen.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout).getClass();
	}
}
