/*
 * Robolectric tests of the Twitter, Facebook and Instagram share screens. The Twitter flow runs
 * against the local stub server, whose static TWEETS, MEDIA_TWEETS and UPLOADS collections record
 * what arrived. The Facebook flow is checked through static fields on Session and Request
 * (declinePublish, publishRequests, posts), which setUp resets before each test so one test's
 * state cannot leak into another. Shared helpers type and post a message and wait for its toast,
 * answer a media pick with a temporary file, open the connect dialog, and find its WebView.
 */
package com.torrolia.app.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.mivivia.app.android.util.ConstantValues;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {

	@Before
	public void setUp() {
		Wait.install();
		// Clears the active session and the Facebook counters, so each test starts logged out with
		// no recorded posts.
		Session.setActiveSession(null);
		Session.declinePublish = false;
		Session.publishRequests = 0;
		Request.posts.clear();
	}

	/**
	 * Depth-first search of the view tree; returns the first WebView found, or null if there is
	 * none.
	 */
	private static WebView webView(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = webView(((ViewGroup) v).getChildAt(i));
			if (w != null)
				return w;
		}
		return null;
	}

	/**
	 * The toast count is read before the click, so the wait catches a new toast rather than an
	 * earlier one with the same text.
	 */
	private static void post(Activity a, String text, String toast) {
		int shown = ShadowToast.shownToastCount();
		((EditText) a.findViewById(R.id.et_message)).setText(text);
		a.findViewById(R.id.btn_post).performClick();
		Wait.until(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void pickPhoto(Activity a) throws Exception {
		// The photo path is relative to the working directory the tests run in.
		pick(a, R.id.img_photo, Files.readAllBytes(Paths.get("stubs/server/data/photo.png")));
	}

	/**
	 * Writes the bytes to a temporary file, clicks the picker control, checks that an ACTION_PICK
	 * was started and answers it with the file's URI. The file is returned so callers can compare
	 * its path.
	 */
	private static File pick(Activity a, int control, byte[] content) throws Exception {
		File file = File.createTempFile("picked", null);
		file.deleteOnExit();
		Files.write(file.toPath(), content);
		a.findViewById(control).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return file;
	}

	/**
	 * These 16 bytes are compared byte for byte with what the stub server stored for the uploaded
	 * video.
	 */
	private static final byte[] VIDEO = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', (byte) 0xff, (byte) 0x80, '\r', '\n' };

	/**
	 * Clicking the toggle opens the connect dialog; the wait returns only once the latest dialog
	 * is showing.
	 */
	private static Dialog connectDialog(Activity a) {
		((CompoundButton) a.findViewById(R.id.toggle)).performClick();
		Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Job 19: connect through OAuth, the 140-char counter, a text tweet, a photo tweet and a video tweet (no token logged); a failed tweet after an upload shows as failed. */
	@Test
	public void twitterShare() throws Exception {
		TwitterShareActivity a = Robolectric.setupActivity(TwitterShareActivity.class);
		CompoundButton toggle = (CompoundButton) a.findViewById(R.id.toggle);
		WebView page = webView(connectDialog(a).getWindow().getDecorView());
		// Opens the page's URL directly with redirects turned off, so the Location header yields
		// the callback URL the stub server redirects to.
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		c.setInstanceFollowRedirects(false);
		String callback = c.getHeaderField("Location");
		assertTrue(callback.startsWith("twitterapp://connect"));
		// Passing the callback to the page's WebViewClient completes the connection, and true
		// means the client handled the URL itself.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback));
		Wait.until(toggle::isChecked);
		assertEquals("Connected to Twitter as hillday_member", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.et_message)).setText("Hill Day is here");
		// "Hill Day is here" has 16 characters, and 140 - 16 = 124.
		assertEquals("124 chars more", ((TextView) a.findViewById(R.id.tv_count)).getText().toString());
		post(a, "Hill Day is here", "Posted successfully");
		assertTrue(StubServer.TWEETS.contains("Hill Day is here"));
		pickPhoto(a);
		post(a, "Our delegation", "Posted successfully");
		assertTrue(StubServer.MEDIA_TWEETS.contains("Our delegation"));
		pick(a, R.id.img_video, VIDEO);
		// Standard output is captured only around the video post and restored in finally, even if
		// the post fails.
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			post(a, "Our visit", "Posted successfully");
		} finally {
			System.setOut(stdout);
		}
		String tweet = StubServer.TWEETS.get(StubServer.TWEETS.size() - 1);
		assertTrue(tweet.startsWith("Our visit http://127.0.0.1:8765/twitvid/media/"));
		// "Our visit " is 10 characters, so substring(10) is the media URL, which is the key
		// UPLOADS stores the received bytes under.
		assertArrayEquals(VIDEO, StubServer.UPLOADS.get(tweet.substring(10)));
		// The stored access token goes to no log.
		String token = PreferenceManager.getDefaultSharedPreferences(a).getString(ConstantValues.PREFERENCE_TWITTER_OAUTH_TOKEN, "");
		assertFalse(printed.toString().contains(token));
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains(token));
		// An upload whose tweet then fails (the media URL takes it past 140 characters) is shown as failed.
		int tweets = StubServer.TWEETS.size();
		post(a, "Thank you to everyone who came to the Hill with us today and spoke up for our members and their families back home", "Posting failed. Please connect and try again.");
		// No new tweet may be recorded for the failed post.
		assertEquals(tweets, StubServer.TWEETS.size());
	}

	/** Job 20: log in to Facebook, post a status, then a photo with its caption, then a video. */
	@Test
	public void facebookShare() throws Exception {
		FacebookActivity a = Robolectric.setupActivity(FacebookActivity.class);
		CompoundButton toggle = (CompoundButton) a.findViewById(R.id.toggle);
		assertFalse(toggle.isChecked());
		toggle.performClick();
		// Both the session and the toggle must reflect the login before posting.
		Wait.until(() -> Session.getActiveSession().isOpened() && toggle.isChecked());
		post(a, "At the Capitol today", "Posted successfully");
		// Request.posts keeps the posts in order: 0 is the status, 1 the photo, 2 the video.
		GraphObject status = Request.posts.get(0);
		assertEquals("me/feed", status.getProperty("path"));
		assertEquals("At the Capitol today", status.getProperty("message"));
		pickPhoto(a);
		post(a, "Our delegation", "Posted successfully");
		GraphObject photo = Request.posts.get(1);
		assertEquals("me/photos", photo.getProperty("path"));
		assertEquals("Our delegation", photo.getProperty("message"));
		File video = pick(a, R.id.img_video, VIDEO);
		post(a, "Our visit", "Posted successfully");
		GraphObject posted = Request.posts.get(2);
		assertEquals("me/videos", posted.getProperty("path"));
		// The video is posted by the path of the picked file, with the message as its title.
		assertEquals(video.getPath(), posted.getProperty("file"));
		assertEquals("Our visit", posted.getProperty("title"));
	}

	/** Job 20 rule: a declined publish permission is asked for once; the user stays logged in. */
	@Test
	public void facebookPublishDeclined() {
		Session.declinePublish = true;
		FacebookActivity a = Robolectric.setupActivity(FacebookActivity.class);
		CompoundButton toggle = (CompoundButton) a.findViewById(R.id.toggle);
		toggle.performClick();
		// Runs a fixed 20 main-looper tasks; if the app asked for the declined permission again,
		// publishRequests would be above 1.
		for (int i = 0; i < 20; i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(toggle.isChecked());
		assertEquals(1, Session.publishRequests);
	}

	/** Job 21: a picked photo is handed to the Instagram app. */
	@Test
	public void instagramShare() {
		InstagramActivity a = Robolectric.setupActivity(InstagramActivity.class);
		a.findViewById(R.id.btn_photo).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// An arbitrary content URI that must reach Instagram unchanged as EXTRA_STREAM.
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent send = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.instagram.android", send.getPackage());
		assertEquals(photo, send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** Jobs 19-20 rules: a cancelled connect, and posts while not connected or logged out, are shown as failed. */
	@Test
	public void refusals() throws Exception {
		// Baseline, so that posting while not connected can be shown to add no tweet.
		int tweets = StubServer.TWEETS.size();
		TwitterShareActivity t = Robolectric.setupActivity(TwitterShareActivity.class);
		// Cancelling the connect dialog must leave the toggle off and show the failure toast.
		connectDialog(t).cancel();
		Wait.until(() -> "Twitter connection failed".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(((CompoundButton) t.findViewById(R.id.toggle)).isChecked());
		post(t, "Not connected", "Posting failed. Please connect and try again.");
		pickPhoto(t);
		post(t, "Not connected", "Posting failed. Please connect and try again.");
		assertEquals(tweets, StubServer.TWEETS.size());

		// No active session exists here because setUp cleared it.
		FacebookActivity f = Robolectric.setupActivity(FacebookActivity.class);
		post(f, "Logged out", "Posting failed. Please connect and try again.");
		assertTrue(Request.posts.isEmpty());
	}
}
