/*
 * Uses TwitterShareActivity's static helpers for layout set-up, picking media, finding the picked
 * path and the result toast. The picked paths stay in fields until post. Results for the two
 * picker request codes set path or videoPath; every other result goes to the FaceBookLoginStatus
 * toggle.
 */
package com.torrolia.app.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.mivivia.app.android.facebook.FaceBookLoginStatus;
import com.mivivia.app.android.facebook.FacebookStatus;
import com.mivivia.app.android.facebook.ShareOnFacebook;
import com.mivivia.app.android.util.LoginStatusInterface;

/**
 * Posts the message to Facebook as a status, with the picked video, or as the caption of the
 * picked photo.
 */
public class FacebookActivity extends Activity implements LoginStatusInterface, FacebookStatus {

	FaceBookLoginStatus toggle;
	EditText message;
	String path;
	String videoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.facebook_share);
		// The message box with its fonts and 140-character counter; null if the layout lacked
		// et_message.
		message = TwitterShareActivity.setUp(this);
		toggle = (FaceBookLoginStatus) findViewById(R.id.toggle);
		toggle.init(this, message, this);
	}

	public void onBack(View v) {
		finish();
	}

	public void pickPhoto(View v) {
		TwitterShareActivity.pickPhoto(this);
	}

	public void pickVideo(View v) {
		TwitterShareActivity.pickVideo(this);
	}

	public void post(View v) {
		ShareOnFacebook share = new ShareOnFacebook(this, this);
		// A video wins over a photo, and the message text fills both text arguments; with both
		// picked, only the video is posted.
		if (videoPath != null)
			share.postVideoOnFacebook(videoPath, message.getText().toString(), message.getText().toString());
		else if (path != null)
			share.postPhoto(path, message.getText().toString());
		else
			share.postStatus(message.getText().toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the picker codes are handled here; other codes, such as the toggle's login result,
		// are forwarded to it.
		if (requestCode == TwitterShareActivity.PICK_PHOTO || requestCode == TwitterShareActivity.PICK_VIDEO) {
			String p = TwitterShareActivity.pickedPath(this, resultCode, data);
			// A cancelled pick gives null and keeps the earlier choice.
			if (p != null && requestCode == TwitterShareActivity.PICK_VIDEO)
				videoPath = p;
			else if (p != null)
				path = p;
		} else
			toggle.onActivityResult_2(requestCode, resultCode, data);
	}

	@Override
	public void islogin(boolean b) {
		// The toggle already shows the login and the message box.
	}

	@Override
	public void postedSuccessFully(int status_code) {
		// A 200 shows share_posted, any other code share_failed.
		TwitterShareActivity.showResult(this, status_code);
	}
}
