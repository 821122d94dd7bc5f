// Stand-in for the Facebook SDK 3.x SessionTracker: hands out the given or the active session; relays no callbacks.
package com.facebook.internal;

import android.content.Context;

import com.facebook.Session;

public class SessionTracker {
	private final Session session;

	/** Tracking, started or not, relays nothing here, so the callback is never called. */
	public SessionTracker(Context context, Session.StatusCallback callback, Session session,
			boolean startTracking) {
		this.session = session;
	}

	public Session getSession() {
		return session != null ? session : Session.getActiveSession();
	}

	public void stopTracking() {
	}
}
