/*
 * Exercises the SlidingMenuScreen sections picked by the "which" extra: take action (1), A-team
 * (3), key issues (4), event feedback (5) and more (8). Each test calls open or start, which
 * builds the activity into the screen field. fragment, text, tap, prompt and chosen all read that
 * field, so they only work after a start call. Rows are read through the adapter, taps go through
 * performItemClick, and the resulting intent is taken from the screen's shadow. Password-protected
 * rows are driven through prompt and answer, which act on the latest PopupWindow.
 */
package com.torrolia.app.android.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrolia.app.android.ui.R;
import com.torrolia.app.android.ui.RssNewsFeed;
import com.torrolia.app.android.ui.SlidingMenuScreen;
import com.torrolia.app.android.ui.TakingActionActivity;
import com.torrolia.app.android.ui.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

	/**
	 * Prefix for expected page links; each expectation appends a page name, as in PAGES +
	 * "letter".
	 */
	private static final String PAGES = "http://127.0.0.1:8765/pages/";
	/**
	 * Activity from the latest start call. It is replaced on each call, so the helpers act on the
	 * section opened last.
	 */
	private SlidingMenuScreen screen;

	@Before
	public void setUp() {
		// Installed before each test because every test here waits on an adapter, a toast or a
		// started activity.
		Wait.install();
	}

	/** Job 6: take action lists its titles and a plain item opens TakingActionActivity. */
	@Test
	public void takeAction() {
		ListView list = open(1);
		assertEquals("Take Action", text(R.id.title));
		assertArrayEquals(new String[] { "Call your senators", "Members-only briefing", "Sign the open letter" }, rows(list));
		// Position 2 is a plain link item, so its intent carries the page link with type 2.
		// Position 0 carries inline HTML, so its extra is checked by a phrase it contains and by
		// type 3.
		Intent page = tap(list, 2);
		assertEquals(TakingActionActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(PAGES + "letter", page.getStringExtra("linkorservice"));
		assertEquals("Sign the open letter", page.getStringExtra("subtitle"));
		assertEquals(2, page.getIntExtra("type", -1));
		Intent html = tap(list, 0);
		assertTrue(html.getStringExtra("linkorservice").contains("Ask them to back the workforce bill."));
		assertEquals(3, html.getIntExtra("type", -1));
	}

	/** Job 6 rule: the password prompt (empty OK, request by mail, wrong and right answers) and the saved password. */
	@Test
	public void takeActionPassword() {
		// The support address is stored in the "OrganisationDetils" preferences before the section
		// opens, so the request-password mail has a recipient to check.
		RuntimeEnvironment.getApplication().getSharedPreferences("OrganisationDetils", 0).edit()
				.putString("support_email", "support@hillday.example").commit();
		ListView list = open(1);
		PopupWindow popup = prompt(list, 1);
		assertEquals("Password Protected", ((TextView) popup.getContentView().findViewById(R.id.view_title)).getText().toString());
		// OK with an empty field must leave the popup open.
		popup.getContentView().findViewById(R.id.tv_passwordOk).performClick();
		assertTrue(popup.isShowing());
		// Requesting a password starts a send intent to the stored address and closes the popup.
		popup.getContentView().findViewById(R.id.requestPassword).performClick();
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "support@hillday.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertFalse(popup.isShowing());

		// A wrong password shows the invalid-password toast and starts nothing.
		answer(prompt(list, 1), "letmein");
		Wait.until(() -> "Please enter valid password.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(screen).getNextStartedActivity());
		// A password with a space is sent encoded and answered, not left to break the request.
		answer(prompt(list, 1), "capitol 2027");
		// The wait counts toasts rather than matching text, because the latest toast text already
		// equals the earlier invalid message. Only a second toast shows that this answer was
		// handled.
		Wait.until(() -> ShadowToast.shownToastCount() == 2);
		assertNull(shadowOf(screen).getNextStartedActivity());

		// The right password opens the briefing page and is saved under "password" in the same
		// preferences.
		answer(prompt(list, 1), "capitol2027");
		// A one-element array lets the lambda hand back the intent it found, since a lambda cannot
		// assign a local variable.
		Intent[] next = new Intent[1];
		Wait.until(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
		assertEquals(PAGES + "briefing", next[0].getStringExtra("linkorservice"));
		assertEquals("capitol2027", screen.getSharedPreferences("OrganisationDetils", 0).getString("password", ""));

		// Reopening with a saved password: the test waits until the new fragment's which_service
		// is "Password_request". After that, tapping row 1 opens the page directly and leaves the
		// popup closed.
		ListView again = open(1);
		TakeActionFragment fragment = (TakeActionFragment) fragment();
		Wait.until(() -> "Password_request".equals(fragment.which_service));
		assertEquals("Members-only briefing", tap(again, 1).getStringExtra("subtitle"));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	/** Job 15: the A-team lists its titles from A_TEAM; a plain item opens, a protected one asks a password. */
	@Test
	public void aTeam() {
		ListView list = open(3);
		assertEquals("A-Team", text(R.id.title));
		assertArrayEquals(new String[] { "A-Team handbook", "A-Team talking points" }, rows(list));
		Intent page = tap(list, 0);
		assertEquals(TakingActionActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("linkorservice").contains("How A-Team members meet their offices."));
		// The spaced password is rejected here as in take action, and the right one then opens the
		// talking-points page.
		answer(prompt(list, 1), "capitol 2027");
		Wait.until(() -> "Please enter valid password.".equals(ShadowToast.getTextOfLatestToast()));
		answer(prompt(list, 1), "capitol2027");
		Intent[] next = new Intent[1];
		Wait.until(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
		assertEquals(PAGES + "talking_points", next[0].getStringExtra("linkorservice"));
	}

	/** Job 16: key issues loads the KEY_ISSUES link, sends tapped links to choosers and shows no content for an empty link. */
	@Test
	public void keyIssues() {
		// start rather than open, since this section holds a WebView instead of a list.
		start(4);
		KeyIssuesFragment fragment = (KeyIssuesFragment) fragment();
		WebView web = (WebView) fragment.getView().findViewById(R.id.webview);
		Wait.until(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(PAGES + "key_issues", shadowOf(web).getLastLoadedUrl());
		// Returning true means the WebView does not load the tapped link itself. The link is
		// instead started as a view intent wrapped in a chooser. A mailto link gets a chooser
		// around a send-to intent.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGES + "letter"));
		Intent inner = chosen();
		assertEquals(Intent.ACTION_VIEW, inner.getAction());
		assertEquals(PAGES + "letter", inner.getDataString());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:office@hillday.example");
		assertEquals(Intent.ACTION_SENDTO, chosen().getAction());
		fragment.onRequestCompleted("{\"result\":\"127.0.0.1:8765/pages/privacy\"}");
		assertEquals("http://127.0.0.1:8765/pages/privacy", shadowOf(web).getLastLoadedUrl());
		fragment.onRequestCompleted("{\"result\":\"\"}");
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.no_content).getVisibility());
	}

	/** Job 17: event feedback lists its titles and a row opens TakingActionActivity. */
	@Test
	public void eventFeedback() {
		ListView list = open(5);
		assertEquals("Event Feedback", text(R.id.title));
		assertArrayEquals(new String[] { "Fly-in survey", "Tell us about your meeting" }, rows(list));
		Intent page = tap(list, 0);
		assertEquals(TakingActionActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(PAGES + "survey", page.getStringExtra("linkorservice"));
		assertEquals("Fly-in survey", page.getStringExtra("subtitle"));
	}

	/** Job 24 and rule: more puts "HR News" second, which opens RssNewsFeed, and the rows after it keep their own entries. */
	@Test
	public void more() {
		ListView list = open(8);
		assertEquals("More", text(R.id.title));
		// "HR News" sits second. The taps on rows 2, 3 and 0 show that the rows around it still
		// open their own entries.
		assertArrayEquals(new String[] { "About the Alliance", "HR News", "Privacy", "Contact" }, rows(list));
		assertEquals(RssNewsFeed.class.getName(), tap(list, 1).getComponent().getClassName());
		Intent privacy = tap(list, 2);
		assertEquals(TakingActionActivity.class.getName(), privacy.getComponent().getClassName());
		assertEquals("Privacy", privacy.getStringExtra("subtitle"));
		assertEquals(PAGES + "privacy", privacy.getStringExtra("linkorservice"));
		assertEquals("Contact", tap(list, 3).getStringExtra("subtitle"));
		assertEquals("About the Alliance", tap(list, 0).getStringExtra("subtitle"));
	}

	/**
	 * Builds the section, then waits for the list adapter so callers can read rows immediately.
	 */
	private ListView open(int which) {
		start(which);
		ListView list = (ListView) fragment().getView().findViewById(R.id.list);
		Wait.until(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * setup() takes the activity through create, start and resume, so the fragment's view exists
	 * when this returns.
	 */
	private void start(int which) {
		screen = Robolectric.buildActivity(SlidingMenuScreen.class,
				new Intent(RuntimeEnvironment.getApplication(), SlidingMenuScreen.class).putExtra("which", which))
				.setup().get();
	}

	/**
	 * The section's content is the fragment placed in fragmentLayout.
	 */
	private Fragment fragment() {
		return screen.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
	}

	private String text(int id) {
		return ((TextView) fragment().getView().findViewById(id)).getText().toString();
	}

	/**
	 * Reads getItem rather than row views, so each entry is the item's string form.
	 */
	private static String[] rows(ListView list) {
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = String.valueOf(list.getAdapter().getItem(i));
		return rows;
	}

	/**
	 * Returns null when the tap started no activity, as happens when a password popup opens
	 * instead.
	 */
	private Intent tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * A protected row must start nothing and leave the latest popup showing.
	 */
	private PopupWindow prompt(ListView list, int position) {
		assertNull(tap(list, position));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	/**
	 * Every OK press with text in the field is expected to close the popup, whether the password
	 * is right or wrong.
	 */
	private static void answer(PopupWindow popup, String password) {
		((EditText) popup.getContentView().findViewById(R.id.et_passwordGiven)).setText(password);
		popup.getContentView().findViewById(R.id.tv_passwordOk).performClick();
		assertFalse(popup.isShowing());
	}

	/**
	 * Asserts that the next started activity is a chooser and returns the intent it wraps.
	 */
	private Intent chosen() {
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}
}
