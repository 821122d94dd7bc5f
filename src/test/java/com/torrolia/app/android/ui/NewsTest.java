/*
 * Walks the RSS news feed: it waits for the list adapter, then counts entries, leaving out header
 * views, as pulls grow the list from 20 to 30, 40 and finally 42. It then clicks one entry, builds
 * the WebActivity that click started, checks the URL it loaded, and goes through the send menu and
 * mail icon to a mail chooser. The chooser must carry the entry's title as subject and its link as
 * text.
 */
package com.torrolia.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrolia.app.android.fragments.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/** Job 24 and rule: the news feed shows 20 titles and up to 10 more per pull, to the last; a title opens its page in WebActivity, which mails it. */
	@Test
	public void news() {
		Wait.install();
		RssNewsFeed feed = Robolectric.buildActivity(RssNewsFeed.class,
				new Intent(RuntimeEnvironment.getApplication(), RssNewsFeed.class)).setup().get();
		ListView list = (ListView) feed.findViewById(R.id.list);
		Wait.until(() -> list.getAdapter() != null);
		assertEquals("HR News", ((TextView) feed.findViewById(R.id.title)).getText().toString());
		// Titles are read by adapter position with the entries starting at 1, because position 0
		// holds a header; with 42 entries, position 42 is the last.
		assertEquals(20, entries(list));
		assertEquals("Workforce bill clears committee", title(list, 1));
		assertEquals("Members & staff: fly-in recap", title(list, 3));
		pull(list);
		assertEquals(30, entries(list));
		assertEquals("State roundup: Maryland", title(list, 21));
		pull(list);
		assertEquals(40, entries(list));
		assertEquals("Conference early rates end", title(list, 40));
		// The third pull yields only two more entries, which shows a pull stops at the end of the
		// feed instead of adding ten.
		pull(list);
		assertEquals(42, entries(list));
		assertEquals("Ballot measures to watch", title(list, 41));
		assertEquals("Welcome, new members", title(list, 42));

		// Position 1 is the first entry, so its page link ends in n=1.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent open = shadowOf(feed).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
		String link = "http://127.0.0.1:8765/news/item?n=1";
		assertEquals(link, open.getStringExtra("linkorservice"));
		WebActivity page = Robolectric.buildActivity(WebActivity.class, open).setup().get();
		assertEquals(link, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		// The send menu is opened before the mail icon is clicked, and the mail that results uses
		// the clicked entry's title and link.
		page.findViewById(R.id.menu_Send).performClick();
		page.findViewById(R.id.img_mail).performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Workforce bill clears committee", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(link, mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Header views are counted by the adapter but are not feed entries, so they are subtracted.
	 */
	private static int entries(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	private static String title(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text_title)).getText().toString();
	}

	/**
	 * Selects the top and then the last row, idling after each, so any load the scroll to the
	 * bottom starts has finished before the count is read.
	 */
	private static void pull(ListView list) {
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
