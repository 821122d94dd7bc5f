/*
 * Shows web content through SuperWebViewActivity with the talkingpoint_screen layout and adds a
 * sharing panel that animates in and out. The string to share is read once at creation through
 * getLink. Mail and copy both turn it from HTML into text. Each panel button acts and then toggles
 * the panel. isMenuHidden records which way the next toggle goes.
 */
package com.torrolia.app.android.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

public class TakingActionActivity extends SuperWebViewActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first: it sets the bundle that getLink reads and finds the web view before the
		// panel is set up.
		super.onCreate(savedInstanceState, R.layout.talkingpoint_screen);
		/*Sharing panel */
		ll_sharePanel = (LinearLayout) findViewById(R.id.ll_sharingpanel);
		show = AnimationUtils.loadAnimation(this,
				R.anim.popup_show);
		hide = AnimationUtils.loadAnimation(this,
				R.anim.popup_hide);
		display=getLink();
		getIntent().getExtras().getBoolean("showMenu");
		findViewById(R.id.img_copy).setOnClickListener(this);
		findViewById(R.id.img_mail).setOnClickListener(this);
		findViewById(R.id.btn_sharingpanelCancel).setOnClickListener(this);
		
	}

	/******************************************************
	 * Sharing option*
	 ******************/
	private boolean isMenuHidden = true;
	LinearLayout ll_sharePanel;
	Animation show, hide;
	public void upload(View v) {
		toggleShareMenu();	
	}
	private void showMenu() {
		ll_sharePanel.startAnimation(show);
		ll_sharePanel.setVisibility(View.VISIBLE);
	}
	private void hideMenu() {
		ll_sharePanel.startAnimation(hide);
		ll_sharePanel.setVisibility(View.GONE);
	}
	private void toggleShareMenu() {
		if (isMenuHidden)
			showMenu();
		else
			hideMenu();

		// Flipped after each show or hide so the flag matches the panel's visibility.
		isMenuHidden ^= true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_mail:
			shareViaMail();
			toggleShareMenu();
			break;
		case R.id.img_copy:
			copyContent();
			toggleShareMenu();
			break;
			
		case R.id.btn_sharingpanelCancel:
			toggleShareMenu();
			break;
			
		default:
			break;
		}
	}
	String display;
	public void shareViaMail() {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getSubTitle());
		// Html.fromHtml turns the markup into styled text for the mail body.
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,  Html.fromHtml(display));
		sharingIntent.setType("text/html");
		startActivity(Intent.createChooser(sharingIntent,"Choose an Email client :"));
		// The panel goes straight to GONE; the toggle in onClick that follows then brings
		// isMenuHidden back to true.
		ll_sharePanel.setVisibility(View.GONE);
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	public void copyContent(){
		// Before Honeycomb only android.text.ClipboardManager with setText exists. Later versions
		// put a plain-text ClipData on the primary clip.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(Html.fromHtml(display).toString());
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("label", Html.fromHtml(display).toString());
			clipboard.setPrimaryClip(clip);
		}
		Toast.makeText(this,"copied",Toast.LENGTH_LONG).show();
	}
}
