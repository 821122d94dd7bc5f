/*
 * Sends a message to Twitter on a background thread, optionally after uploading a local file to an
 * external media host, and reports the outcome to a TwitterPostStatus callback. onPreExecute shows
 * a blocking progress dialog and seeds status with 401. doInBackground reads the saved OAuth token
 * pair and then either tweets the message alone (path "update") or uploads the file with OAuth
 * Echo headers, reads media_url from the XML reply and tweets the message followed by that URL.
 * onPostExecute turns the status field into 200 or 2000 for the callback and closes the dialog.
 */
package com.mivivia.app.android.twitter;

import android.annotation.SuppressLint;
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
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.internal.http.HttpParameter;

/**
 * Uploads the media at the given path to twitvid and tweets the message with the returned media URL.
 * With the path "update" only the message is tweeted.
 */
@SuppressLint("NewApi")
public class TwitterImagePostBrowser extends AsyncTask<URL, Integer, Long> {

	
	/**
	 * Local file path to upload, or the literal "update" to tweet the message without media; null
	 * leads to status 20000.
	 */
	String path;
	Context context;
	String message;
	AccessToken accessToken;
	ProgressDialog progressDialog;
	/**
	 * Written on the worker thread and read in onPostExecute; holds the upload's HTTP code, 200
	 * for a sent tweet, or 2000, 20000 or the initial 401 on failure.
	 */
	int status;
	String dialogText;
	TwitterPostStatus postResponse;
	SharedPreferences prefs;

	/**
	 * message must be non-null because contains is called on it.
	 */
	public TwitterImagePostBrowser(Context ctx, String path, String message,String dialogText,TwitterPostStatus response) {
		context = ctx;
		prefs = ctx.getSharedPreferences("Twitter_Preferences", Context.MODE_PRIVATE);
		this.path = path;
		Log.v("","path is  11111111 "+path);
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

		// Both token parts default to the empty string, which the whitespace check below treats as
		// missing, so without a stored token nothing is posted and status keeps the 401 set in
		// onPreExecute.
		String accessTokenString = sharedPreferences.getString(
				ConstantValues.PREFERENCE_TWITTER_OAUTH_TOKEN, "");
		String accessTokenSecret = sharedPreferences.getString(
				ConstantValues.PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET, "");


		Log.v("","Accestoken read from preferences");

		if (!StringUtil.isNullOrWhitespace(accessTokenString)
				&& !StringUtil.isNullOrWhitespace(accessTokenSecret)) {

			accessToken = new AccessToken(accessTokenString,
					accessTokenSecret);
			
			Log.v("","Accestoken is set");

			if (null != path
					)
			{
				if(!path.equals("update")){


					// The consumer key and secret come from TwitterToggleButton constants and the
					// access token from preferences; the media provider key is set as well.
					Configuration conf = new ConfigurationBuilder()
					.setOAuthConsumerKey(TwitterToggleButton.twitter_consumer_key)
					.setOAuthConsumerSecret(TwitterToggleButton.twitter_secret_key)

					.setOAuthAccessToken(accessToken.getToken())
					.setOAuthAccessTokenSecret(accessToken.getTokenSecret())
					.setMediaProviderAPIKey(
							TwitterToggleButton.MEDIA_PROVIDER_API_KEY).build();

					OAuthAuthorization oauth = new OAuthAuthorization(conf);

					// OAuth Echo: the credential check request is signed here but not sent; the
					// media host receives this service URL and the signed header and performs the
					// check itself.
					String url = "https://api.twitter.com/1.1/account/verify_credentials.json";
					String method = "GET";

					List<HttpParameter> lst = oauth
							.generateOAuthSignatureHttpParams(method, url);

					// The header is the realm followed by the signed OAuth parameters joined by
					// commas, with values quoted because the last argument is true.
					String oauthHeader = "OAuth realm=\"http://api.twitter.com/\","
							+ OAuthAuthorization.encodeParameters(lst, ",", true);

					System.out.println("Verification header built");

					try {
						HttpClient httpclient = new HttpClient();
						File f = new File(path);
						// The upload endpoint comes from the "mivivia" resource bundle; a missing
						// bundle or key throws and lands in the catch below, setting status 2000.
						PostMethod filePost = new PostMethod(
								ResourceBundle.getBundle("mivivia").getString("MEDIA_UPLOAD_URL"));
						filePost.setRequestHeader("X-Auth-Service-Provider", url);
						filePost.setRequestHeader(
								"X-Verify-Credentials-Authorization", oauthHeader);
						// Multipart body carrying the provider key, the message text and the file
						// under the field name "media".
						Part[] parts = {
								new StringPart("key",
										TwitterToggleButton.MEDIA_PROVIDER_API_KEY),
										new StringPart("message",
												message),
												new FilePart("media", f) };
											
						Log.v("","Error in posting Video 0000 "+parts);
						filePost.setRequestEntity(new MultipartRequestEntity(parts,
								filePost.getParams()));
						// Any HTTP code other than 200 skips parsing and stays in status, which
						// onPostExecute reports as 2000.
						this.status = httpclient.executeMethod(filePost);
						InputStream responseStream = filePost.getResponseBodyAsStream();
						Log.v("","Error in posting Video 111 " + this.status +":"+responseStream);

						if(this.status == 200) {
							DocumentBuilderFactory dbFactory = DocumentBuilderFactory
									.newInstance();
							// Entity references are left as reference nodes instead of being
							// replaced by their text.
							dbFactory.setExpandEntityReferences(false);
							DocumentBuilder db = dbFactory.newDocumentBuilder();
							Document doc = db.parse(responseStream);
							
							if (doc != null) {
								String media_id = "";
								String media_url = "";

								// Only the first media_id and media_url elements are read; a
								// missing element leaves the empty string, and media_id is only
								// logged.
								NodeList nList = doc
										.getElementsByTagName("media_id");

								if (nList.getLength() > 0) {
									Node aItem = nList.item(0);
									media_id = aItem.getTextContent();
									
									Log.e("", "#############  media_id"+media_id);
								}

								nList = doc.getElementsByTagName("media_url");

								if (nList.getLength() > 0) {
									Node bItem = nList.item(0);
									media_url = bItem.getTextContent();
									Log.e("", "#############  media_url"+media_url);
								}
								TwitterFactory tf = TwitterUtil.getInstance().getTwitterFactory();
								Twitter twitter = tf.getInstance(accessToken);
								// With message "Hi" and media_url "abc" the tweet text is "Hi
								// abc"; if no media_url was returned it is "Hi " with a trailing
								// space. A TwitterException here is caught below.
								twitter.updateStatus(message+" "+media_url);
							} else {
								this.status = 2000;
							}
						} 
					} catch (Exception ex) {
						// Reached by any failure in the upload, the XML parsing or the tweet.
						this.status = 2000;
						Log.v("","Error in posting Video 3333 " + ex);
					}
				} 
				 
				else {
					try {
						// Status is set before the call, so only a thrown TwitterException turns
						// it into 2000.
						this.status = 200;
						TwitterUtil.getInstance().getTwitterFactory().getInstance(accessToken).updateStatus(message);
					} catch (TwitterException e) {
						this.status = 2000;
						Log.v("","Error in posting Video 444 "+e);
						e.printStackTrace();
					}

				}
			}
			else
			{
				this.status = 20000;
			}
		}
		// The Long result is always null; the outcome travels through status instead.
		return null;
	}

	@Override
	protected void onPostExecute(Long result) {
		// Every code other than 200, including HTTP errors, 401 and 20000, reaches the callback as
		// 2000.
		if(this.status == 200) {
			this.postResponse.getTwitterResponseCode(200);
		} else {
			this.postResponse.getTwitterResponseCode(2000);
		}

		// progressDialog is created in onPreExecute, which AsyncTask runs before doInBackground,
		// so it is set here.
		progressDialog.cancel();
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		// 401 is what remains when no stored token is found, because doInBackground then never
		// writes status.
		this.status = 401;
		progressDialog = ProgressDialog.show(context, "", dialogText, true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		super.onPreExecute();
	}

}
