/*
 * Checks the spread-the-word section (which 6) of SlidingMenuScreen: its five rows, where each tap
 * leads, and how the last row depends on whether a package is installed. openSection builds the
 * activity through an ActivityController kept in a field, so a test can later pause and resume the
 * same instance. It also caches the screen and list that row and click read, so every test must
 * call it first.
 */
package com.torrolia.app.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.torrolia.app.android.ui.FacebookActivity;
import com.torrolia.app.android.ui.InstagramActivity;
import com.torrolia.app.android.ui.R;
import com.torrolia.app.android.ui.SlidingMenuScreen;
import com.torrolia.app.android.ui.TakingActionActivity;
import com.torrolia.app.android.ui.TwitterShareActivity;
import com.torrolia.app.android.ui.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Kept so the package test can run pause().resume() on the same activity, after which row 4 is
	 * expected to lose its grey colour.
	 */
	private ActivityController<SlidingMenuScreen> controller;
	private SlidingMenuScreen screen;
	private ListView list;

	private void openSection() {
		// Installed before the build because the list adapter is waited for at the end of this
		// method.
		Wait.install();
		controller = Robolectric.buildActivity(SlidingMenuScreen.class,
				new Intent(Intent.ACTION_MAIN).putExtra("which", 6)).setup();
		screen = controller.get();
		list = (ListView) screen.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout).getView()
				.findViewById(R.id.list);
		Wait.until(() -> list.getAdapter() != null);
	}

	private TextView row(int p) {
		// Each row holds a text_title TextView, so text and colour are read from that view, not
		// from the row.
		return (TextView) list.getAdapter().getView(p, null, list).findViewById(R.id.text_title);
	}

	private Intent click(int p) {
		// Returns null when the click started no activity, as with the missing-package row.
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Job 18: the spread-the-word rows and where each leads. */
	@Test
	public void spreadTheWord() {
		openSection();
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Live from the Hill", row(0).getText().toString());
		assertEquals("Share on Twitter", row(1).getText().toString());
		assertEquals("Connect on LinkedIn", row(3).getText().toString());
		Intent live = click(0);
		assertEquals(TakingActionActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("Live from the Hill", live.getStringExtra("subtitle"));
		// Row 0 carries local HTML, checked by a phrase it contains. Row 3 carries a page link
		// with the local-link type.
		assertEquals(SuperWebViewFragment.TYPE_LOCAL_HTML, live.getIntExtra("type", -1));
		assertTrue(live.getStringExtra("linkorservice").contains("Updates every hour during the fly-in."));
		assertEquals(TwitterShareActivity.class.getName(), click(1).getComponent().getClassName());
		assertEquals(FacebookActivity.class.getName(), click(2).getComponent().getClassName());
		Intent linkedIn = click(3);
		assertEquals("LinkedIn", linkedIn.getStringExtra("subtitle"));
		assertEquals("http://127.0.0.1:8765/pages/linkedin", linkedIn.getStringExtra("linkorservice"));
		assertEquals(SuperWebViewFragment.TYPE_LOCAL_LINK, linkedIn.getIntExtra("type", -1));
	}

	/** Job 18 rule: Instagram missing -> greyed row and the market offered; once installed it opens. */
	@Test
	public void instagramMissingOffersMarket() {
		openSection();
		// With the package absent, row 4 is drawn in grey #CDCDCD, and a click starts no activity,
		// only a dialog.
		assertEquals(Color.parseColor("#CDCDCD"), row(4).getCurrentTextColor());
		assertEquals(null, click(4));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work queued by the positive button, so the market intent
		// is started before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(screen).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=com.instagram.android"), market.getData());

		// Registering the package, a main activity and a launcher filter for it lets a
		// launcher-intent query on the package manager find the app.
		PackageInfo app = new PackageInfo();
		app.packageName = "com.instagram.android";
		ComponentName main = new ComponentName(app.packageName, app.packageName + ".Main");
		ShadowPackageManager pm = shadowOf(screen.getPackageManager());
		pm.installPackage(app);
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
		// Pausing and resuming the same activity gives the section a chance to see the new
		// package. Row 4 must then drop the grey and open InstagramActivity.
		controller.pause().resume();
		assertNotEquals(Color.parseColor("#CDCDCD"), row(4).getCurrentTextColor());
		assertEquals(InstagramActivity.class.getName(), click(4).getComponent().getClassName());
	}
}
