/*
 * Hosts a left sliding menu and one content fragment slot. Menu rows call onSelectMenu, which maps
 * each row's view id to a number. configureFragment then turns that number into a fragment, gives
 * it argument extras keyed by SelectorActivity's constants, puts it in the fragmentLayout
 * container and sends an analytics screen view. Two numbers leave the slot alone: 10 returns to
 * MenuActivity and finishes this one, and 9 opens an email chooser. While resumed, the activity
 * also listens for "ALERT" broadcasts and shows their description in a dialog. Activity results
 * are forwarded to the fragment currently in the slot.
 */
package com.torrolia.app.android.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mivivia.app.android.services.CallBackListener;
import com.torrolia.app.android.fragments.ATeamFragment;
import com.torrolia.app.android.fragments.KeyIssuesFragment;
import com.torrolia.app.android.fragments.LawMakerDirectoryFragment;
import com.torrolia.app.android.fragments.MoreFragment;
import com.torrolia.app.android.fragments.ScheduleSelectorFragment;
import com.torrolia.app.android.fragments.ShareFragment;
import com.torrolia.app.android.fragments.TakeActionFragment;

import java.util.ResourceBundle;
import java.util.Timer;

public class SlidingMenuScreen extends FragmentActivity implements
		CallBackListener {
	private SlidingMenu mSlidingMenu;
	/**
	 * Static handle on the most recently created instance, assigned in onCreate.
	 */
	public static FragmentActivity slidingMenuObj = null;
	/**
	 * Stays 0 when there are no extras, which falls to configureFragment's default case (Take
	 * Action). With extras but no "which" key, it becomes 1, which is also Take Action.
	 */
	int start_fragment;
	boolean receivedOrgDetails = false;
	Fragment mFragment;
	private Tracker tracker;
	ImageView menuSend;
	Timer timer;
	SharedPreferences mPrefs;
	SharedPreferences.Editor prefsEditor;
	BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_screen);
		menuSend = (ImageView) findViewById(R.id.menu_Send);
		configureMenu();
		slidingMenuObj = this;
		tracker = EasyTracker.getInstance(this);
		ImageView menuButton = (ImageView) findViewById(R.id.logo_menu);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSlidingMenu.toggle();

			}
		});
		if (getIntent().getExtras() != null)
			start_fragment = getIntent().getIntExtra("which", 1);
		configureFragment(start_fragment, false);
		if (!getResources().getBoolean(R.bool.deviceIsTablet))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Hides the send icon on every selection. Every row except Contact also slides the menu closed
	 * after swapping content, because Contact is passed toggleMenu false.
	 */
	public void onSelectMenu(View v) {
		menuSend.setVisibility(View.INVISIBLE);
		switch (v.getId()) {

		case R.id.table_home: {
			configureFragment(10, true);
			break;
		}
		case R.id.table_takeaction: {
			configureFragment(1, true);
			break;
		}
		case R.id.table_directory: {
			configureFragment(2, true);
			break;
		}
		case R.id.table_ateam: {
			configureFragment(3, true);
			break;
		}
		case R.id.table_keyissues: {
			configureFragment(4, true);
			break;
		}
		case R.id.table_eventfeed: {
			configureFragment(5, true);
			break;
		}
		case R.id.table_spreadword: {
			configureFragment(6, true);
			break;
		}
		case R.id.table_schedule: {
			configureFragment(7, true);
			break;
		}
		case R.id.table_more: {
			configureFragment(8, true);
			break;
		}
		case R.id.table_contact: {
			configureFragment(9, false);
			break;
		}
		}
	}

	/**
	 * The menu slides in from the left and can be dragged from anywhere on screen. It is attached
	 * to the whole window, so the title area moves with the content.
	 */
	private void configureMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.55f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		mSlidingMenu.setMenu(R.layout.slidemenu);
	}

	/**
	 * Joins the "mivivia" bundle's SERVICE_URL with the value stored under key. If either key is
	 * absent, ResourceBundle.getString throws MissingResourceException.
	 */
	private String getUrl(String key) {
		ResourceBundle get_data = ResourceBundle.getBundle("mivivia");
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(get_data.getString("SERVICE_URL"));
		stringBuilder.append(get_data.getString(key));
		return stringBuilder.toString();
	}

	/**
	 * Numbers 1 to 8 build a fragment, and any other number falls back to Take Action. Each case
	 * decides which extras to set. Share (6), Key Issues (4) and Schedule (7) get only a subtitle,
	 * while 3, 5 and 8 also get a "title" text.
	 */
	private void configureFragment(int identifier, boolean toggleMenu) {
		Fragment newContent = null;
		Bundle bundle = new Bundle();
		if (identifier == 10) {
			startActivity(new Intent(getApplicationContext(),
					MenuActivity.class));
			finish();
			return;
		} else if (identifier == 9) {
			// Pre-fills the recipient and lets the user pick a mail app through the chooser. The
			// current fragment stays in place.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@organization.example" });
			i.setType("text/html");
			startActivity(Intent.createChooser(i, "Choose an Email client :"));
		} else {

			switch (identifier) {
			case 1: {
				bundle.clear();
				newContent = TakeActionFragment.getFragment();
				bundle.putString(SelectorActivity.URL, getUrl("TAKE_ACTION"));
				bundle.putBoolean(SelectorActivity.IS_LOCAL, true);
				bundle.putInt(SelectorActivity.SUBTITLE, R.string.menu_1_1);
				newContent.setArguments(bundle);
				if (null != tracker) {
					tracker.set("&cd", "Take Action");
					tracker.send(MapBuilder.createAppView().build());
				}
				break;
			}
			case 2: {
				bundle.clear();
				newContent = LawMakerDirectoryFragment.getFragment();
				bundle.putString(SelectorActivity.URL, getUrl("FACT_SHEET"));
				bundle.putBoolean(SelectorActivity.IS_LOCAL, false);
				bundle.putInt(SelectorActivity.SUBTITLE, R.string.menu_2_2);
				newContent.setArguments(bundle);
				if (null != tracker) {
					tracker.set("&cd", "Directory Options");
					tracker.send(MapBuilder.createAppView().build());
				}
				break;
			}
			case 5: {
				bundle.clear();
				newContent = FeedBackFragment.getFragment();
				bundle.putString(SelectorActivity.URL,
						getUrl("EVENT_FEEDBACK"));
				bundle.putBoolean(SelectorActivity.IS_LOCAL, true);
				bundle.putInt(SelectorActivity.SUBTITLE, R.string.menu_5_5);
				bundle.putString("title", getString(R.string.menu_5_5));
				newContent.setArguments(bundle);
				if (null != tracker) {
					tracker.set("&cd", "Event Feedback");
					tracker.send(MapBuilder.createAppView().build());
				}
				break;
			}
			case 6: {
				bundle.clear();
				newContent = ShareFragment.getFragment();
				bundle.putInt(SelectorActivity.SUBTITLE, R.string.menu_6_6);
				newContent.setArguments(bundle);
				if (null != tracker) {
					tracker.set("&cd", "Share Menu");
					tracker.send(MapBuilder.createAppView().build());
				}
				break;
			}
			case 3: {
				bundle.clear();
				newContent = ATeamFragment.getFragment();
				bundle.putString(SelectorActivity.URL, getUrl("A_TEAM"));
				bundle.putBoolean(SelectorActivity.IS_LOCAL, true);
				bundle.putInt(SelectorActivity.SUBTITLE, R.string.menu_3_3);
				bundle.putString("title", getString(R.string.menu_3_3));
				newContent.setArguments(bundle);
				if (null != tracker) {
					tracker.set("&cd", "ATeam");
					tracker.send(MapBuilder.createAppView().build());
				}
				break;
			}

			case 4: {
				bundle.clear();
				newContent = KeyIssuesFragment.getFragment();
				bundle.putInt(SelectorActivity.SUBTITLE, R.string.menu_4_4);
				newContent.setArguments(bundle);
				if (null != tracker) {
					tracker.set("&cd", "Key Issues");
					tracker.send(MapBuilder.createAppView().build());
				}
				break;
			}

			case 8: {
				bundle.clear();
				newContent = MoreFragment.getFragment();
				bundle.putString(SelectorActivity.URL, getUrl("MORE"));
				bundle.putBoolean(SelectorActivity.IS_LOCAL, true);
				bundle.putInt(SelectorActivity.SUBTITLE, R.string.menu_8_8);
				bundle.putString("title", getString(R.string.menu_8_8));
				newContent.setArguments(bundle);
				if (null != tracker) {
					tracker.set("&cd", "More");
					tracker.send(MapBuilder.createAppView().build());
				}
				break;
			}

			case 7: {
				bundle.clear();
				newContent = ScheduleSelectorFragment.getFragment();
				bundle.putInt(SelectorActivity.SUBTITLE, R.string.menu_7_7);
				newContent.setArguments(bundle);
				if (null != tracker) {
					tracker.set("&cd", "Scheduled events");
					tracker.send(MapBuilder.createAppView().build());
				}
				break;
			}
			default:
				newContent = TakeActionFragment.getFragment();
				bundle.putString(SelectorActivity.URL, getUrl("TAKE_ACTION"));
				bundle.putBoolean(SelectorActivity.IS_LOCAL, true);
				bundle.putInt(SelectorActivity.SUBTITLE, R.string.menu_1_1);
				newContent.setArguments(bundle);
				if (null != tracker) {
					tracker.set("&cd", "Take Action");
					tracker.send(MapBuilder.createAppView().build());
				}
				break;
			}
			// The fragment is stored before the transaction so that onActivityResult can forward
			// results to it.
			mFragment = newContent;
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.fragmentLayout, newContent);
			// The replaced fragment is not kept on the back stack, so Back leaves the activity
			// rather than restoring the previous section.
			ft.disallowAddToBackStack();
			ft.commit();
		}
		// Number 10 has already returned, so this toggle only runs for the fragment cases and for
		// the email chooser.
		if (toggleMenu)
			mSlidingMenu.toggle();
	}

	/**
	 * Each time the activity becomes visible, an "AppVisit" screen view is sent after
	 * EasyTracker's own activity start.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		if (null != tracker) {
			tracker.set("&cd", "AppVisit");
			tracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A fresh receiver is created and registered on every resume, and onPause unregisters
			// it. Alerts therefore only show while this screen is in the foreground. Any
			// registration exception is ignored.
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (null != intent) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								SlidingMenuScreen.this);
						builder.setTitle(R.string.app_name);
						builder.setMessage(intent.getStringExtra(
								"description"));

						builder.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
					}

				}
			};
			registerReceiver(receiver, new IntentFilter("ALERT"));
		} catch (Exception e) {
		}

	}

	@Override
	protected void onPause() {
		try {
			// The timer is cancelled only when the activity is actually finishing, not on an
			// ordinary pause.
			if (isFinishing()) {
				System.out.println("RSS FEED Timer Operation stopped");
				if (null != timer)
					timer.cancel();
			}
			// Released here; onResume registers a new receiver.
			unregisterReceiver(receiver);

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onRequestCompleted(String xmlResponse) {

	}

	private void parseData(String xmlResponse) {

	}

	/**
	 * Results are handed to the fragment last placed by configureFragment before the default
	 * activity handling runs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult Sliding Menu");
		mFragment.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
