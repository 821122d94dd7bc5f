/*
 * Runs a three-step OAuth sign-in whose state sits in the fields. authorize creates a Twitter
 * instance and fetches the request token on a worker thread. showDialog then loads the
 * authorisation page on the main thread, and getAccessToken trades the callback's verifier for the
 * access token. twitter and requestToken are set by authorize and read by getAccessToken, so
 * authorize must run first on the same object. Failures, including a cancelled dialog, go through
 * fail, which reports to the listener as onError; success reports onComplete.
 */
package com.mivivia.app.android.twitter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivivia.app.android.util.ConstantValues;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Connects the app to a Twitter account through OAuth: a request token, the authorisation page in
 * a WebView dialog, the verifier from the callback URL, then the access token, which is kept in
 * the default preferences with the user name. The network steps run off the main thread; the
 * listener is called on it.
 */
public class TwitterApp {
	/**
	 * Authorisation ends by loading this URL: authorize registers it with Twitter, and showDialog
	 * watches for its prefix to catch the verifier.
	 */
	public static final String CALLBACK_URL = "twitterapp://connect";
	static final String PREFERENCE_TWITTER_USER_NAME = "TWITTER_USER_NAME";

	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}

	Context context;
	SharedPreferences prefs;
	TwitterFactory factory;
	Twitter twitter;
	RequestToken requestToken;
	TwDialogListener listener;
	/**
	 * Bound to the main looper, so the dialog and the listener run on the UI thread even when the
	 * network step ran on a worker thread.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());

	public TwitterApp(Context context, String consumerKey, String consumerSecret) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Every Twitter instance this factory makes carries the consumer key and secret.
		factory = new TwitterFactory(new ConfigurationBuilder().setOAuthConsumerKey(consumerKey)
				.setOAuthConsumerSecret(consumerSecret).build());
	}

	public void setListener(TwDialogListener listener) {
		this.listener = listener;
	}

	public boolean hasAccessToken() {
		// Connected only when both token and secret are non-empty; a missing key reads as "" and
		// so counts as not connected.
		return prefs.getString(ConstantValues.PREFERENCE_TWITTER_OAUTH_TOKEN, "").length() > 0
				&& prefs.getString(ConstantValues.PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET, "").length() > 0;
	}

	public String getUsername() {
		return prefs.getString(PREFERENCE_TWITTER_USER_NAME, "");
	}

	public void authorize() {
		// A fresh instance for each attempt; getAccessToken later uses this same instance with the
		// request token fetched here.
		twitter = factory.getInstance();
		new Thread() {
			@Override
			public void run() {
				try {
					// A network call, which is why it runs on this worker thread and not the main
					// one.
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					final String url = requestToken.getAuthorizationURL();
					handler.post(new Runnable() {
						@Override
						public void run() {
							showDialog(url);
						}
					});
				} catch (Exception e) {
					// A failure before the dialog opens, such as no network, reaches the listener
					// as the exception's text.
					fail(e.toString());
				}
			}
		}.start();
	}

	void showDialog(String url) {
		final Dialog dialog = new Dialog(context);
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any other URL returns false and loads normally inside the WebView.
				if (!url.startsWith(CALLBACK_URL)) {
					return false;
				}
				// Clearing the cancel listener first means only the token exchange below reports
				// the outcome from here on.
				dialog.setOnCancelListener(null);
				dialog.dismiss();
				getAccessToken(Uri.parse(url).getQueryParameter("oauth_verifier"));
				return true;
			}
		});
		// A back press or a touch outside cancels the dialog and reports onError("Cancelled").
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				fail("Cancelled");
			}
		});
		dialog.setTitle("Twitter");
		dialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.loadUrl(url);
		dialog.show();
	}

	void getAccessToken(final String verifier) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Needs the requestToken from the same attempt; a verifier from another
					// attempt fails here and goes to fail.
					final AccessToken token = twitter.getOAuthAccessToken(requestToken, verifier);
					// hasAccessToken and getUsername read these three keys; commit writes
					// synchronously, which is acceptable on this worker thread.
					prefs.edit().putString(ConstantValues.PREFERENCE_TWITTER_OAUTH_TOKEN, token.getToken())
							.putString(ConstantValues.PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET, token.getTokenSecret())
							.putString(PREFERENCE_TWITTER_USER_NAME, token.getScreenName()).commit();
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The listener is optional; with none set the token is still saved.
							if (listener != null) {
								listener.onComplete(token.getScreenName());
							}
						}
					});
				} catch (Exception e) {
					fail(e.toString());
				}
			}
		}.start();
	}

	/**
	 * Every error path ends here, so onError always arrives on the main thread.
	 */
	void fail(final String error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(error);
				}
			}
		});
	}
}
