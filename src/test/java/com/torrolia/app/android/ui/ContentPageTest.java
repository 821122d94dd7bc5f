/*
 * Checks how TakingActionActivity and MainUrlWebView show content according to the "type" extra.
 * contentPage loads inline HTML, opens the share panel, and checks that mailing and copying each
 * close it again. typeMapping walks the types: 0 loads the link a service returns, 1 loads that
 * returned value as data, and 2 loads a local link, wrapping a bare PDF path in a document-viewer
 * address. With no link at all, no content is shown. The static helpers build an intent from a
 * Bundle and read the shadow of an activity's WebView.
 */
package com.torrolia.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentPageTest {

	/**
	 * Service address whose reply is expected to be the PAGE link, used for types 0 and 1.
	 */
	private static final String KEY_ISSUES = "http://127.0.0.1:8765/org/key_issues";
	private static final String PAGE = "http://127.0.0.1:8765/pages/key_issues";

	@Before
	public void setUp() {
		Wait.install();
	}

	/** Job 7: the HTML page and the link page are shown, an empty link shows no content, the share panel mails and copies. */
	@Test
	public void contentPage() {
		Bundle extras = new Bundle();
		extras.putString("subtitle", "Health coverage");
		extras.putString("linkorservice", "<html><body><p>Keep coverage portable.</p></body></html>");
		extras.putInt("type", 3);
		TakingActionActivity page = Robolectric.buildActivity(TakingActionActivity.class, intent(TakingActionActivity.class, extras))
				.setup().get();
		// Type 3 hands its HTML to loadDataWithBaseURL, so the loaded data is compared rather than
		// a URL.
		assertEquals(extras.getString("linkorservice"), web(page).getLastLoadDataWithBaseURL().data);
		View panel = page.findViewById(R.id.ll_sharingpanel);
		// The share button is taken by position as the second child of the back logo's parent.
		View share = ((ViewGroup) page.findViewById(R.id.logo_back).getParent()).getChildAt(1);
		// The panel is opened before each action, because mailing and copying each hide it again.
		share.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		page.findViewById(R.id.img_mail).performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Health coverage", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Keep coverage portable."));
		assertEquals(View.GONE, panel.getVisibility());
		share.performClick();
		page.findViewById(R.id.img_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the page content, so it contains the paragraph from the HTML.
		assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("Keep coverage portable."));
		assertEquals("copied", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, panel.getVisibility());

		assertEquals(PAGE, web(open(2, PAGE)).getLastLoadedUrl());
		// An empty type-2 link hides the WebView and shows the no-content view.
		MainUrlWebView empty = open(2, "");
		assertEquals(View.VISIBLE, empty.findViewById(R.id.no_content).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.webview).getVisibility());
	}

	/** Rule: SuperWebViewActivity's types: service link and HTML fetched, local link made absolute, PDF viewer, no link -> no content. */
	@Test
	public void typeMapping() {
		MainUrlWebView serviceLink = open(0, KEY_ISSUES);
		MainUrlWebView serviceHtml = open(1, KEY_ISSUES);
		// Both service fetches finish after setup, so the test waits until each WebView has
		// received something.
		Wait.until(() -> web(serviceLink).getLastLoadedUrl() != null && web(serviceHtml).getLastLoadDataWithBaseURL() != null);
		assertEquals(PAGE, web(serviceLink).getLastLoadedUrl());
		assertEquals(PAGE, web(serviceHtml).getLastLoadDataWithBaseURL().data);
		// Type 1 records no URL load, only the data load.
		assertNull(web(serviceHtml).getLastLoadedUrl());

		assertEquals("http://127.0.0.1:8765/pages/letter", web(open(2, "http://127.0.0.1:8765/pages/letter")).getLastLoadedUrl());
		assertEquals("http://docs.google.com/gview?embedded=true&url=http://hillday.example/files/guide.pdf",
				web(open(2, "hillday.example/files/guide.pdf")).getLastLoadedUrl());

		// Bundle with a type but no link. The screen must show no content and load no URL.
		Bundle noLink = new Bundle();
		noLink.putInt("type", 2);
		MainUrlWebView none = Robolectric.buildActivity(MainUrlWebView.class, intent(MainUrlWebView.class, noLink)).setup().get();
		assertEquals(View.VISIBLE, none.findViewById(R.id.no_content).getVisibility());
		assertNull(web(none).getLastLoadedUrl());
	}

	private static MainUrlWebView open(int type, String link) {
		Bundle extras = new Bundle();
		extras.putString("linkorservice", link);
		extras.putInt("type", type);
		return Robolectric.buildActivity(MainUrlWebView.class, intent(MainUrlWebView.class, extras)).setup().get();
	}

	private static Intent intent(Class<?> screen, Bundle extras) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
	}

	/**
	 * Fully qualified name for the Robolectric shadow of the activity's webview.
	 */
	private static org.robolectric.shadows.ShadowWebView web(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.webview));
	}
}
