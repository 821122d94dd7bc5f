/*
 * Tests the splash screen: its timed hand-off to MenuActivity, a back press during the delay, a
 * stored notification text and the no-network alert. Time moves only when idle advances the main
 * looper, so the five-second delay is measured in looper time, not wall time. setUp marks GCM as
 * registered, and registered on the server, before any splash is built.
 */
package com.torrolia.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Wait.install();
		// Both GCM flags are set before every test, so each splash starts from the registered
		// state.
		GCMRegistrar.register(app);
		GCMRegistrar.setRegisteredOnServer(app, true);
	}

	/** Job 1: the launcher's splash stays about five seconds, then opens MenuActivity once and closes. */
	@Test
	public void launch() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// At 4000 ms nothing has started; one more second brings the total to 5000 ms, when the
		// menu intent must appear.
		idle(4000);
		assertNull(shadowOf(splash).getNextStartedActivity());
		idle(1000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertTrue(splash.isFinishing());
		// A further 5000 ms starts nothing else, which proves the hand-off happens only once.
		idle(5000);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	/** Job 1: a splash left with back before its time opens nothing, with or without a network. */
	@Test
	public void backDuringSplash() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Back is pressed at 0 ms, so the whole delay elapses after the splash was left.
		splash.onBackPressed();
		idle(5000);
		assertNull(shadowOf(splash).getNextStartedActivity());
		// In the second case the network is removed, so the dialog count of zero below also shows
		// that a splash left early raises no network alert.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(SplashScreen.class).setup().get().onBackPressed();
		idle(5000);
		assertEquals(0, ShadowDialog.getShownDialogs().size());
	}

	/** Job 1: a stored notification text is shown on launch, dismissed on leaving, and not shown again. */
	@Test
	public void storedNotificationShownOnce() {
		// commit writes synchronously, so the text is stored before the splash reads it during
		// setup.
		app.getSharedPreferences("Notification", 0).edit().putString("description", "Fly-in moved to Tuesday").commit();
		Robolectric.buildActivity(SplashScreen.class).setup();
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shown.isShowing());
		assertEquals("Advocacy", shadowOf(shown).getTitle().toString());
		assertEquals("Fly-in moved to Tuesday", shadowOf(shown).getMessage().toString());
		// Once the delay passes and the splash moves on, the dialog must be dismissed.
		idle(5000);
		assertFalse(shown.isShowing());
		Robolectric.buildActivity(SplashScreen.class).setup();
		idle(5000);
		// One dialog shown in total across both splashes means the stored text was not shown a
		// second time.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	/** Job 1: with no network the splash raises the "Internet Not Available" alert, once, instead of the home grid; OK closes it. */
	@Test
	public void noNetwork() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		idle(5000);
		assertNull(shadowOf(splash).getNextStartedActivity());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertTrue((shadowOf(alert).getTitle() + " " + shadowOf(alert).getMessage()).contains("Internet Not Available"));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// The neutral button acts as OK; idle(0) runs the work posted by the click without
		// advancing time.
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle(0);
		assertTrue(splash.isFinishing());
	}

	/**
	 * idleFor runs every main-looper task that comes due within the given milliseconds.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
