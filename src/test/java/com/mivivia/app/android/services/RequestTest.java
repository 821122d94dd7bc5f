package com.mivivia.app.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.torrolia.app.android.ui.Wait;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

	private static final String KEY_ISSUES = StubServer.BASE + "org/key_issues";
	private final List<String> got = new ArrayList<>();
	private Activity host;

	@Before
	public void setUp() {
		Wait.install();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Rule: a server that is down gives the server-down alert, and its OK hands back "No content found". */
	@Test
	public void serverDown() throws Exception {
		int closed;
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = s.getLocalPort();
		}
		new Request(host, got::add, "http://127.0.0.1:" + closed + "/org/settings");
		Wait.until(() -> alert() != null);
		assertEquals("Connection Timeout", shadowOf(alert()).getTitle().toString());
		assertEquals("The server is not responding. Please try again later.", shadowOf(alert()).getMessage().toString());
		press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(List.of("No content found"), got);
	}

	/** Rule: with no network no call is made and the network alert shows; its OK hands back "No content found". */
	@Test
	public void noNetwork() {
		shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new Request(host, got::add, KEY_ISSUES);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("Internet Not Available", shadowOf(alert()).getTitle().toString());
		assertEquals("Please enable your network connectivity", shadowOf(alert()).getMessage().toString());
		press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(List.of("No content found"), got);
	}

	/** Rule: a time-out (socket or connect) offers a retry; OK calls the same URL again, Cancel hands back "No content found". */
	@Test
	public void timeoutRetry() {
		List<String> other = new ArrayList<>();
		Request request = new Request(host, got::add, KEY_ISSUES);
		// A request made meanwhile does not change the URL that this one's retry calls.
		new Request(host, other::add, StubServer.BASE + "org/settings");
		Wait.until(() -> got.size() == 1 && other.size() == 1);
		request.exceptionMessage = "socketException";
		request.onPostExecute(null);
		assertEquals("The server took too long to respond. Please try again.", shadowOf(alert()).getMessage().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		Wait.until(() -> got.size() == 2);
		assertEquals(got.get(0), got.get(1));
		assertTrue(got.get(0).contains("127.0.0.1:8765/pages/key_issues"));

		request.exceptionMessage = "connectionTimeOut";
		request.onPostExecute(null);
		assertEquals("Connection Timeout", shadowOf(alert()).getTitle().toString());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("No content found", got.get(2));
	}

	/** Rule: while a call hangs, the progress dialog's Cancel gives up: "No content found" and the screen closes. */
	@Test
	public void cancelWhileWaiting() throws Exception {
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Request(host, got::add, "http://127.0.0.1:" + silent.getLocalPort() + "/");
			try (Socket call = silent.accept()) {
				ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
				assertTrue(progress.isShowing());
				progress.getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				assertFalse(progress.isShowing());
				assertEquals(List.of("No content found"), got);
				assertTrue(host.isFinishing());
			}
		}
	}

	private static AlertDialog alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d instanceof ProgressDialog || d == null || !d.isShowing() ? null : d;
	}

	private static void press(int button) {
		alert().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
