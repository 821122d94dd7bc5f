// Stand-in for the Facebook SDK 3.x Session: logging in opens it at once, permissions are granted when asked (or declined,
// when a test says so); nothing reaches Facebook.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {
	private static Session active;
	private SessionState state = SessionState.CREATED;
	private final List<String> permissions = new ArrayList<String>();
	private StatusCallback callback;
	/** When set, the user declines new publish permissions. */
	public static boolean declinePublish;
	/** How many times new publish permissions were asked for, that is, the permission dialog shown. */
	public static int publishRequests;

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return active;
	}

	public static void setActiveSession(Session session) {
		active = session;
	}

	/** Opens a new active session, as a successful login would, and reports it on the main thread. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.open(callback);
		return session;
	}

	/** No token is ever cached, so there is nothing to open. */
	public static Session openActiveSessionFromCache(Context context) {
		return null;
	}

	public void openForPublish(OpenRequest request) {
		open(request.callback);
	}

	private void open(final StatusCallback callback) {
		this.callback = callback;
		state = SessionState.OPENED;
		if (callback != null)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.call(Session.this, state, null);
				}
			});
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isPermissionGranted(String permission) {
		return permissions.contains(permission);
	}

	/** A decline leaves the session open and tells its callback, with an exception, as the SDK does. */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		publishRequests++;
		if (!declinePublish)
			permissions.addAll(request.permissions);
		else if (callback != null)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.call(Session.this, state, new Exception("Permission declined"));
				}
			});
	}

	/** Login never leaves the app, so no result is ever the session's. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public void setCallback(StatusCallback callback) {
			this.callback = callback;
		}
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}
}
