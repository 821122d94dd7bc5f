/*
 * Sets up the layout through TwitterShareActivity, lets the user pick a photo, and sends its
 * content URI to the Instagram package with ACTION_SEND.
 */
package com.torrolia.app.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Hands the picked photo to the Instagram app. ShareFragment opens this only when that app is
 * installed.
 */
public class InstagramActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.instagram_share);
		// The returned message box is ignored; this screen sends only the image.
		TwitterShareActivity.setUp(this);
	}

	public void onBack(View v) {
		finish();
	}

	public void pickPhoto(View v) {
		TwitterShareActivity.pickPhoto(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick carrying a URI continues; the content URI itself is the stream,
		// so pickedPath is not needed.
		if (requestCode == TwitterShareActivity.PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null)
			startActivity(new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, data.getData()).setPackage("com.instagram.android"));
	}
}
