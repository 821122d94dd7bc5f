/*
 * Holds the share screen for Twitter plus static helpers that FacebookActivity and
 * InstagramActivity reuse. setUp styles whichever views a layout has, the pick helpers start the
 * gallery under PICK_PHOTO or PICK_VIDEO, and pickedPath turns the result into a file path and a
 * preview. Picked paths wait in fields until post chooses how to tweet; the upload tasks report
 * back through getTwitterResponseCode.
 */
package com.torrolia.app.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivia.app.android.services.FontStyle;
import com.mivivia.app.android.twitter.TwitterApp;
import com.mivivia.app.android.twitter.TwitterImagePostBrowser;
import com.mivivia.app.android.twitter.TwitterImagepost;
import com.mivivia.app.android.twitter.TwitterPostStatus;
import com.mivivia.app.android.twitter.TwitterToggleButton;
import com.mivivia.app.android.util.MyTextWatcher;

/**
 * Tweets the message, with the video or else the photo when one was picked. The static helpers
 * are shared with FacebookActivity and InstagramActivity.
 */
public class TwitterShareActivity extends Activity implements TwitterPostStatus {

	/**
	 * These codes tell the two pickers apart in onActivityResult here and in FacebookActivity.
	 */
	static final int PICK_PHOTO = 100;
	static final int PICK_VIDEO = 101;
	TwitterApp mTwitter;
	EditText message;
	String path;
	String videoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.twitter_share);
		message = setUp(this);
		// The toggle gets this TwitterApp and its own Twitter_Preferences file, while TwitterApp
		// keeps tokens in the default preferences.
		mTwitter = new TwitterApp(this, TwitterToggleButton.twitter_consumer_key, TwitterToggleButton.twitter_secret_key);
		((TwitterToggleButton) findViewById(R.id.toggle)).init(getSharedPreferences("Twitter_Preferences", MODE_PRIVATE), mTwitter);
	}

	/**
	 * Fonts of the title and of whichever share views the layout has, and the 140 character
	 * counter. Returns the message box, or null.
	 */
	static EditText setUp(Activity a) {
		((TextView) a.findViewById(R.id.title)).setTypeface(FontStyle.getOPensasRegular(a));
		// Ids missing from a layout are skipped, so one helper serves three layouts; the title
		// view, though, must exist.
		Typeface light = FontStyle.getHelivaticaLight(a);
		for (int id : new int[] { R.id.toggle, R.id.et_message, R.id.tv_count, R.id.btn_post, R.id.btn_photo }) {
			// Each view found is cast to TextView; Button and EditText qualify as subclasses.
			TextView v = (TextView) a.findViewById(id);
			if (v != null)
				v.setTypeface(light);
		}
		EditText et = (EditText) a.findViewById(R.id.et_message);
		// The counter is tied to 140 characters; without a message box no counter is attached.
		if (et != null)
			new MyTextWatcher(et, (TextView) a.findViewById(R.id.tv_count), 140);
		return et;
	}

	static void pickPhoto(Activity a) {
		a.startActivityForResult(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), PICK_PHOTO);
	}

	static void pickVideo(Activity a) {
		a.startActivityForResult(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*"), PICK_VIDEO);
	}

	/**
	 * The file path of a picked photo, shown in img_photo, or of a picked video; null when nothing
	 * was picked.
	 */
	static String pickedPath(Activity a, int resultCode, Intent data) {
		// A cancelled or empty result gives null, so callers keep their earlier path.
		Uri uri = (resultCode == RESULT_OK && data != null) ? data.getData() : null;
		if (uri == null)
			return null;
		// A file URI already holds the path; a content URI is queried for the data column, which
		// is the shared media column and so also serves video URIs.
		Cursor c = "file".equals(uri.getScheme()) ? null : a.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// Falls back to the URI's own path when the query returns no row.
		String path = (c != null && c.moveToFirst()) ? c.getString(0) : uri.getPath();
		if (c != null)
			c.close();
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Decodes at a quarter of each side, for example 4000x3000 to 1000x750, one sixteenth of
		// the pixels, enough for a preview.
		o.inSampleSize = 4;
		Bitmap b = BitmapFactory.decodeFile(path, o);
		// A video file does not decode as a bitmap, so the preview is left unchanged but its path
		// is still returned.
		if (b != null)
			((ImageView) a.findViewById(R.id.img_photo)).setImageBitmap(b);
		return path;
	}

	/**
	 * 200 is a success, anything else a failure.
	 */
	static void showResult(Activity a, int status) {
		// Only exactly 200 counts as success; 201, say, shows share_failed.
		Toast.makeText(a, status == 200 ? R.string.share_posted : R.string.share_failed, Toast.LENGTH_LONG).show();
	}

	public void onBack(View v) {
		finish();
	}

	public void pickPhoto(View v) {
		pickPhoto(this);
	}

	public void pickVideo(View v) {
		pickVideo(this);
	}

	public void post(View v) {
		String text = message.getText().toString();
		// Priority is video, then photo, then text. Text alone goes through
		// TwitterImagePostBrowser with "update" in the path slot, while a photo uses
		// TwitterImagepost with mTwitter.
		if (videoPath != null)
			new TwitterImagePostBrowser(this, videoPath, text, getString(R.string.progressDialogMessage), this).execute();
		else if (path != null)
			new TwitterImagepost(this, mTwitter, path, text, getString(R.string.progressDialogMessage), this).execute();
		else
			new TwitterImagePostBrowser(this, "update", text, getString(R.string.progressDialogMessage), this).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of other request codes are ignored.
		String p = requestCode == PICK_PHOTO || requestCode == PICK_VIDEO ? pickedPath(this, resultCode, data) : null;
		if (p != null && requestCode == PICK_VIDEO)
			videoPath = p;
		else if (p != null)
			path = p;
	}

	@Override
	public void getTwitterResponseCode(int status) {
		// Called by the upload tasks started in post.
		showResult(this, status);
	}
}
