/*
 * Toggle button that mirrors whether TwitterApp holds an access token and starts authorization
 * when switched on without one. init registers a login listener that checks the button with a
 * toast on success or unchecks it on error, then sets the initial state and attaches the change
 * listener.
 */
package com.mivivia.app.android.twitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

public class TwitterToggleButton extends ToggleButton {
	private TwitterApp mTwitter;
	private final Handler mTwitterHandler = new Handler();
	
	/**
	 * Read by TwitterImagePostBrowser to configure OAuth signing and the media upload.
	 */
	public static final String MEDIA_PROVIDER_API_KEY = "YOUR_MEDIA_PROVIDER_API_KEY";

	public static final String twitter_consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String twitter_secret_key = "YOUR_TWITTER_CONSUMER_SECRET";
	
	Context mCtx;
	public TwitterToggleButton(Context context) {
		super(context);
		mCtx = context;
	}
	
	public TwitterToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
	}
	
	public TwitterToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCtx = context;
	}
	
	public void init(SharedPreferences prefs, TwitterApp twi) {
		mTwitter = twi;
        checkTwitterStatus();
        // The initial check comes before the change listener is attached, so it does not trigger
        // authorize.
        if (mTwitter.hasAccessToken()) {
			setChecked(true);
		}
		setOnCheckedChangeListener(new ButtonOnClickListener());
	}
	
	private void checkTwitterStatus() {
		TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
			
			@Override
			public void onError(String value) {
				setChecked(false);
				Toast.makeText(mCtx, "Twitter connection failed", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onComplete(String value) {
				String username = mTwitter.getUsername();
				// An empty username is shown as "No Name".
				username		= (username.equals("")) ? "No Name" : username;
				setChecked(true);
				Toast.makeText(mCtx, "Connected to Twitter as " + username,  Toast.LENGTH_LONG).show();
			}
		};
		mTwitter.setListener(mTwLoginDialogListener);
	}
	
	private final class ButtonOnClickListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        	// Without a token the button is forced off until the login listener's onComplete turns
        	// it on; switching off while a token exists changes nothing here.
        	if (!mTwitter.hasAccessToken()) {
        		setChecked(false);
        		mTwitter.authorize();
        	}
        }
	}
}
