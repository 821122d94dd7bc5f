/*
 * Tweets a message with a local image attached in a single twitter4j call, signed with the OAuth
 * token pair saved in default preferences, and reports 200 or 2000 to a TwitterPostStatus
 * callback. onPreExecute shows a non-cancelable progress dialog and seeds status with 401,
 * doInBackground posts, and onPostExecute maps status for the callback and dismisses the dialog.
 */
package com.mivivia.app.android.twitter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.hintdesk.core.util.StringUtil;
import com.mivivia.app.android.util.ConstantValues;
import com.mivivia.app.android.util.HashTags;

import java.io.File;
import java.net.URL;

import twitter4j.StatusUpdate;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

public class TwitterImagepost extends AsyncTask<URL, Integer, Long> {
	
	String path;
	Context context;
	String message;
	ProgressDialog progressDialog;
	int status;
	TwitterApp mTwitter;
	String dialogText;
	TwitterPostStatus postResponse;
	SharedPreferences prefs;
	
	public TwitterImagepost(Context ctx, TwitterApp twi, String path, String message,String dialogText,TwitterPostStatus response) {
		context = ctx;
		prefs = ctx.getSharedPreferences("Twitter_Preferences", Context.MODE_PRIVATE);
		this.path = path;
		mTwitter = twi;
		// message must be non-null because contains is called on it.
		if(!message.contains(HashTags.getHashTag(ctx, "SocialNetworkHash"))){
			this.message = message;
		}
		else{
			this.message = message;
		}
		this.dialogText = dialogText;
		this.postResponse = response;
	}
	
	@Override
	protected Long doInBackground(URL... urls) {
		
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		String accessTokenString = sharedPreferences.getString(
				ConstantValues.PREFERENCE_TWITTER_OAUTH_TOKEN, "");
		String accessTokenSecret = sharedPreferences.getString(
				ConstantValues.PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET, "");
		
		
		Log.v("","Accestoken read from preferences");

		// Empty or whitespace token parts mean no stored login; nothing is posted and status keeps
		// 401, later reported as 2000.
		if (!StringUtil.isNullOrWhitespace(accessTokenString)
				&& !StringUtil.isNullOrWhitespace(accessTokenSecret)) {

			AccessToken accessToken = new AccessToken(accessTokenString,
					accessTokenSecret);

			try {
				StatusUpdate statusUpdate = new StatusUpdate(this.message);
			    // path must be non-null; the file travels in the same request as the text rather
			    // than in a separate upload.
			    statusUpdate.setMedia(new File(this.path));
				TwitterUtil.getInstance().getTwitterFactory().getInstance(accessToken).updateStatus(statusUpdate);
				// Reached only when updateStatus returns without throwing.
				this.status = 200;
			} catch (TwitterException e) {
				e.printStackTrace();
				this.status = 2000;
			}
		}
		return null;
	}
	
	@Override
    protected void onPostExecute(Long result) {
		// Both the untouched 401 and 2000 reach the callback as 2000.
		if(this.status == 200) {
			this.postResponse.getTwitterResponseCode(200);
		} else {
			this.postResponse.getTwitterResponseCode(2000);
		}
		
		progressDialog.cancel();
        super.onPostExecute(result);
    }
	
	@Override
    protected void onPreExecute() {
		this.status = 401;
		progressDialog = ProgressDialog.show(context, "", dialogText, true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		super.onPreExecute();
	}

}
