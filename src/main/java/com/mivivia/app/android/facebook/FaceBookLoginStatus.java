/*
 * A ToggleButton that shows and drives a Facebook login, with an optional EditText shown only
 * while a session is open. The three-argument init checks the active or cached session, stores the
 * listener interface, then finishInit installs the check listener and starts a SessionTracker
 * whose LoginButtonCallback keeps the checked state, the EditText visibility and the
 * login_interface in step with session changes. Checking the button, or calling isLogin, opens a
 * session when none is open, or requests publishing when the tracked session is already open.
 * Unchecking only hides the EditText. Several methods cast getContext() to Activity, so the view
 * must live in an Activity.
 */
package com.mivivia.app.android.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.internal.SessionTracker;
import com.facebook.internal.Utility;
import com.mivivia.app.android.util.LoginStatusInterface;

import java.util.ArrayList;
import java.util.List;

public class FaceBookLoginStatus extends ToggleButton
{
	private static final String PERMISSION = "publish_actions";
	private SessionTracker sessionTracker;
	/**
	 * Receives islogin(true) on every opened-state callback; may be null.
	 */
	LoginStatusInterface login_interface;
	private EditText editText;
	/** Set once publish_actions has been asked for in this login, so a refusal is not asked again. */
	private boolean permissionAsked;

	public FaceBookLoginStatus(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

	}

	public FaceBookLoginStatus(Context context)
	{
		super(context);
	}

	public FaceBookLoginStatus(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Call this before onActivityResult_2 or isLogin. sessionTracker only exists after finishInit.
	 */
	public boolean init(Activity activity, EditText testEdit,
			LoginStatusInterface faceBook_interface)
	{

		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);

		// True when the active session is opened, or when no active session exists and one could
		// be opened from the cache.
		boolean isLoggedIn = init(getContext(), testEdit);
		// Set before finishInit, so a callback fired by tracking can already reach the interface.
		login_interface = faceBook_interface;
		// Must run after login_interface is set; the tracker it creates is what onActivityResult_2
		// and isLogin read.
		finishInit();
		return isLoggedIn;
	}

	public boolean onActivityResult_2(int requestCode, int resultCode,
			Intent data)
	{
		Session session = sessionTracker.getSession();
		Log.e("", "Login Facebook toogel");

		// Returns false when the tracker holds no session; otherwise the session reports whether
		// it handled the result.
		return (session != null) ? session.onActivityResult(
				(Activity) getContext(), requestCode, resultCode, data) : false;
	}

	public boolean init(Context context, EditText testEdit)
	{
		// Stored even when context is null, so the EditText is still toggled later.
		editText = testEdit;
		boolean isLoggedIn = false;
		if (context != null)
		{
			Session session = Session.getActiveSession();
			if (session != null)
			{
				isLoggedIn = session.isOpened();
			}
			else
			{
				// Without an application id in the manifest metadata, no cached session is tried
				// and the result stays false.
				String applicationId = Utility
						.getMetadataApplicationId(context);
				if (applicationId != null)
				{
					session = Session.openActiveSessionFromCache(context);
					if (session != null)
					{
						isLoggedIn = true;
					}
				}
			}
		}

		return isLoggedIn;
	}

	public void finishInit()
	{
		// Installed before setChecked(true) below, so an initial unchecked-to-checked change runs
		// the listener and shows the EditText.
		super.setOnCheckedChangeListener(new ButtonOnClickListener());
		sessionTracker = new SessionTracker(getContext(),
				new LoginButtonCallback(), null, true);
		// Calling isSessionActive also registers a new empty Session when none is active.
		if (isSessionActive())
			setChecked(true);
		

	}

	public void isLogin(Activity act)
	{
		System.out.println(isSessionActive());
		if (!(isSessionActive()))
		{
			// The tracked session can be open while the active one is not; then only publish
			// access is requested, otherwise a full login with UI is started.
			if (sessionTracker.getSession().isOpened())
			{
				Session.OpenRequest op = new Session.OpenRequest(act);
				op.setCallback(new LoginButtonCallback());
				Session.getActiveSession().openForPublish(op);
			}
			else
			{
				Session.openActiveSession((Activity) getContext(), true,
						new LoginButtonCallback());
			}
		}
	}

	/**
	 * Returns true only for an opened active session. When no session is active, it creates and
	 * registers one, so later getActiveSession calls return non-null.
	 */
	private boolean isSessionActive()
	{
		boolean isActive = false;
		Session session = Session.getActiveSession();
		if (session == null)
		{
			session = new Session(getContext());
			Session.setActiveSession(session);
			isActive = false;
		}
		else
		{
			isActive = session.isOpened();
		}
		return isActive;
	}

	private final class ButtonOnClickListener implements
			OnCheckedChangeListener
	{
		/**
		 * Counts listener calls for the printed trace only.
		 */
		int count = 0;

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked)
		{
			System.out.println("Clicked :" + count);
			count++;
			// Unchecking hides the EditText but leaves the session open.
			if (!isChecked)
			{

				System.out.println("Clicked inside if :");
				if (editText != null)
					editText.setVisibility(View.GONE);
			}
			else
			{
				System.out.println("Clicked inside else :");
				System.out.println(isSessionActive());
				if (isSessionActive())
				{
					// Already checked, so this causes no second listener call.
					setChecked(true);
					if (editText != null)
					{
						editText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					System.out.println("inside else:" + isSessionActive());
					if (sessionTracker.getSession().isOpened())
					{

						System.out.println("inside else 0000 :"
								+ isSessionActive());
						Session.OpenRequest op = new Session.OpenRequest(
								(Activity) getContext());
						op.setCallback(new LoginButtonCallback());
						Session.getActiveSession().openForPublish(op);

					}
					else
					{
						System.out.println("inside else 1111 :"
								+ isSessionActive());
						Session.openActiveSession((Activity) getContext(),
								true, new LoginButtonCallback());
					}
				}
			}
		}
	}

	/**
	 * On open: check the button, notify, and ask once per login for publish_actions if it is missing.
	 * On any other state: hide editText and uncheck, which fires the listener with false.
	 */
	private class LoginButtonCallback implements Session.StatusCallback
	{
		@Override
		public void call(Session session, SessionState state,
				Exception exception)
		{
			if (session.isOpened())
			{
				setChecked(true);
				if (login_interface != null)
					login_interface.islogin(true);
				// permissionAsked stops a refused request from repeating on each opened-state
				// callback until the session leaves the open state.
				if (!session.isPermissionGranted(PERMISSION) && !permissionAsked)
				{
					permissionAsked = true;
					System.out
							.println("Is permission granted?" + PERMISSION);
					List<String> permissions = new ArrayList<String>();
					permissions.add(PERMISSION);
					session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
							(Activity) getContext(), permissions));
				}
				if (editText != null)
				{
					editText.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				System.out.println("Not logged in");
				permissionAsked = false;
				if (editText != null)
					editText.setVisibility(View.GONE);
				// Fires the listener with false only when the button was checked, which hides the
				// EditText again.
				setChecked(false);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Null when finishInit never ran.
		if (sessionTracker != null)
		{
			sessionTracker.stopTracking();
		}
	}
}
