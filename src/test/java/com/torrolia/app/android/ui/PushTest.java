/*
 * Robolectric tests of push registration and message display across SplashScreen,
 * GCMIntentService, MenuActivity and SlidingMenuScreen, checked against the static
 * StubServer.REGISTRATIONS list, which records one map per posted registration. The registration
 * test launches the splash screen three times in a row and depends on the GCMRegistrar state each
 * launch leaves behind. The message tests call deliver to feed a RECEIVE intent through the
 * service, then look for the resulting dialogs with shown or shownOn. settle polls a condition in
 * real time while draining the main looper, so work that finishes off the main thread can
 * complete.
 */
package com.torrolia.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * The Robolectric application supplies the shared preferences the app writes, and
	 * shadowOf(app) exposes the services it starts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Wait.install();
	}

	/** Job 2: first run fetches the token, registers through GCM and posts the id; a registered device skips it, an unposted one posts again. */
	@Test
	public void registration() {
		// REGISTRATIONS is static and may already hold entries from other tests, so this baseline
		// makes the later indexes refer only to posts made here.
		int posts = StubServer.REGISTRATIONS.size();
		Robolectric.buildActivity(SplashScreen.class).setup();
		// Waits until the splash screen has started a service; the auth token is read only after
		// that point.
		settle(() -> shadowOf(app).peekNextStartedService() != null);
		// The default "" would fail the startsWith check, so a missing token fails the test
		// instead of passing by accident.
		String auth = app.getSharedPreferences("PUSH_NOTIFICATION", 0).getString("AUTH", "");
		assertTrue(auth.startsWith("auth-"));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		// Running the captured intent through the service is what registers with GCM and posts the
		// id, so the new entry must sit at index posts.
		Robolectric.buildIntentService(GCMIntentService.class, service).handleIntent();
		String regId = GCMRegistrar.getRegistrationId(app);
		assertEquals(Map.of("regId", regId, "auth", auth, "status", "200"), StubServer.REGISTRATIONS.get(posts));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));

		// Second launch, already registered: advancing the main looper 5 seconds lets the splash
		// screen move on to MenuActivity, and no service or new post may follow.
		SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(MenuActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(posts + 1, StubServer.REGISTRATIONS.size());

		// Clearing only the server flag keeps the GCM registration id, so the third launch posts
		// the same regId and auth again (entry posts + 1) without starting the service.
		GCMRegistrar.setRegisteredOnServer(app, false);
		Robolectric.buildActivity(SplashScreen.class).setup();
		settle(() -> GCMRegistrar.isRegisteredOnServer(app));
		assertEquals(Map.of("regId", regId, "auth", auth, "status", "200"), StubServer.REGISTRATIONS.get(posts + 1));
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** Job 3: a GCM message is kept for the next launch and shown at once on the home grid and on the section screen. */
	@Test
	public void message() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// The home grid is exercised only after it has stored the organisation details under
		// ORG_NAME.
		Wait.until(() -> menu.getSharedPreferences("OrganisationDetils", 0).contains("ORG_NAME"));
		deliver("Hearing moved to 3 pm");
		assertEquals("Hearing moved to 3 pm", app.getSharedPreferences("Notification", 0).getString("description", ""));
		assertTrue(shownOn(menu, "Hearing moved to 3 pm"));

		// The extra which=2 opens the section screen on its directory section, as SlidingMenuTest
		// also expects.
		SlidingMenuScreen screen = Robolectric.buildActivity(SlidingMenuScreen.class,
				new Intent(app, SlidingMenuScreen.class).putExtra("which", 2)).setup().get();
		// No dialog with this text exists before delivery, so the later assertTrue proves the
		// dialog came from this delivery.
		assertFalse(shownOn(screen, "Vote on Thursday"));
		deliver("Vote on Thursday");
		assertTrue(shownOn(screen, "Vote on Thursday"));
		assertEquals("Vote on Thursday", app.getSharedPreferences("Notification", 0).getString("description", ""));
	}

	/** Job 3: after the home grid and section screen resume again, a message shows one dialog on each, none once paused; an alert without extras is no crash. */
	@Test
	public void messageAfterResume() {
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
		ActivityController<SlidingMenuScreen> screen = Robolectric.buildActivity(SlidingMenuScreen.class,
				new Intent(app, SlidingMenuScreen.class).putExtra("which", 2)).setup();
		// Pausing and resuming both screens checks that a message after a resume raises exactly
		// one dialog per screen (2 in all), not zero and not duplicates.
		menu.pause().resume();
		screen.pause().resume();
		deliver("Room 210");
		assertEquals(2, shown("Room 210"));
		// An ALERT broadcast with no extras; idling dispatches it, and the test only requires that
		// nothing throws.
		app.sendBroadcast(new Intent("ALERT"));
		shadowOf(Looper.getMainLooper()).idle();
		// Once both are paused, a new message must raise no dialog at all, so the count for "Room
		// 211" is 0.
		menu.pause();
		screen.pause();
		deliver("Room 211");
		assertEquals(0, shown("Room 211"));
	}

	/**
	 * Counts every shown AlertDialog with this message, whatever activity hosts it; String.valueOf
	 * turns a null message into "null", which avoids a NullPointerException.
	 */
	private static long shown(String text) {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
				&& text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count();
	}

	/**
	 * handleIntent runs the service's handler synchronously on a RECEIVE intent with a message
	 * extra; idling then runs the UI work it posted.
	 */
	private static void deliver(String text) {
		Robolectric.buildIntentService(GCMIntentService.class,
				new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", text)).handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A dialog's context may be a wrapper around its activity, so the loop unwraps ContextWrapper
	 * layers until it reaches host or a context that wraps nothing. The dialog must also be
	 * showing, be an AlertDialog, have the title "Advocacy" and carry this exact message.
	 */
	private static boolean shownOn(Activity host, String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Context c = d.getContext();
			while (c != host && c instanceof ContextWrapper)
				c = ((ContextWrapper) c).getBaseContext();
			if (c == host && d.isShowing() && d instanceof AlertDialog
					&& "Advocacy".equals(String.valueOf(shadowOf(d).getTitle()))
					&& text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				return true;
		}
		return false;
	}

	/**
	 * Fails with "timed out waiting" if the condition is still false after 20000 ms of wall-clock
	 * time, checking every 20 ms; an interrupt is turned into an AssertionError so the test cannot
	 * hang.
	 */
	private static void settle(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
