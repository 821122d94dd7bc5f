/*
 * Shows a WebFragment built from this activity's intent extras, under a bar with back and share
 * controls. The share icon slides an animated panel in or out, and isMenuHidden records which way
 * the next tap goes. The panel's mail option sends the item's link and title through an
 * ACTION_SEND chooser.
 */
package com.torrolia.app.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrolia.app.android.ui.R;

public class WebActivity extends FragmentActivity {


	
	Bundle bundle;

	ImageView logo_back,menu_Send,img_mail;
	private Animation animation_show, animation_hide;
	LinearLayout ll_sharePanel;

	Button btn_sharingpanelCancel;

	/**
	 * The panel starts hidden; toggleShareMenu flips this after each show or hide so that the next
	 * tap does the opposite.
	 */
	boolean isMenuHidden = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.empty_view);

		System.out.println("Called WebFragment");

		logo_back = (ImageView) findViewById(R.id.logo_back);
		logo_back.setVisibility(View.VISIBLE);

		menu_Send = (ImageView) findViewById(R.id.menu_Send);
		menu_Send.setVisibility(View.VISIBLE);

		bundle = getIntent().getExtras();


		menu_Send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleShareMenu();

			}
		});


		img_mail = (ImageView)findViewById(R.id.img_mail);

		img_mail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// shareViaMail already sets the panel to GONE, and this toggle then runs the hide
				// animation and resets isMenuHidden to true so the next tap shows the panel again.
				shareViaMail();
				toggleShareMenu();				

			}
		});

		btn_sharingpanelCancel = (Button)findViewById(R.id.btn_sharingpanelCancel);
		btn_sharingpanelCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleShareMenu();
				Log.e("", "menu button");

			}
		});


		logo_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		ll_sharePanel =  (LinearLayout)findViewById(R.id.ll_sharingpanel);

		animation_show = AnimationUtils.loadAnimation(this, R.anim.popup_show);
		animation_hide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);

		// create a new fragment with the intent extras as its arguments
		Fragment fragment = new WebFragment();
		// The fragment gets the same extras as this activity, as its arguments.
		fragment.setArguments(getIntent().getExtras());

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.view_holder, fragment);
		ft.commit();

	}


	private void toggleShareMenu(){
		if (isMenuHidden){
			showMenu();
		}else{
			hideMenu();
		}
		isMenuHidden = !isMenuHidden;
	}

	private void showMenu() {
		Log.e("", "menu button showing");
		ll_sharePanel.startAnimation(animation_show);
		ll_sharePanel.setVisibility(View.VISIBLE);
	}

	private void hideMenu() {
		Log.e("", "menu button hiding");
		ll_sharePanel.startAnimation(animation_hide);
		ll_sharePanel.setVisibility(View.GONE);
	}

	


	/**
	 * 
	 * share message details via mail
	 */
	public void shareViaMail(){

		// Both start as empty strings so the email still opens when the activity has no extras;
		// with extras, a missing "linkorservice" or "title" key yields null.
		String url = "";
		String title = "";
		try {
			if(bundle!=null){
				url = bundle.getString("linkorservice");
				title = bundle.getString("title");
			}
			
		} catch (Exception e) {
		}


		Intent email = new Intent(Intent.ACTION_SEND);
		email.putExtra(Intent.EXTRA_SUBJECT, title);
		email.putExtra(Intent.EXTRA_TEXT, url);
		email.setType("text/html");

		startActivity(Intent.createChooser(email, "Choose an Email client :"));
		// Hidden directly, with no animation and no change to isMenuHidden; the caller in this
		// file toggles right afterwards to keep the flag in step.
		ll_sharePanel.setVisibility(View.GONE);

	}
}
