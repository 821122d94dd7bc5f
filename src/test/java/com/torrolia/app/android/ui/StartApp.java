/*
 * Launches the app from SplashScreen, follows it to MenuActivity, and prints the started screen's
 * class, each home-grid tile's name and the stored organisation name; it asserts nothing itself.
 */
package com.torrolia.app.android.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches SplashScreen as the launcher does, under Robolectric with the stand-in
 * server, and prints the screen it reaches and what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Wait.install();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// A one-element array lets the lambda store the intent it finds.
		Intent[] next = new Intent[1];
		Wait.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		System.out.println("SplashScreen opened " + next[0].getComponent().getClassName());
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next[0]).setup().get();
		// Printing waits until the home screen has saved ORG_NAME.
		Wait.until(() -> menu.getSharedPreferences("OrganisationDetils", 0).contains("ORG_NAME"));
		GridView grid = (GridView) menu.findViewById(R.id.GridView01);
		StringBuilder tiles = new StringBuilder();
		// Tiles are numbered from 1 and built from fresh adapter views, so the list does not
		// depend on which tiles the grid has laid out.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView name = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.icon_name);
			tiles.append(i + 1).append(". ").append(name.getText()).append('\n');
		}
		System.out.println("Home screen tiles:\n" + tiles);
		System.out.println("Organisation: "
				+ menu.getSharedPreferences("OrganisationDetils", 0).getString("ORG_NAME", ""));
	}
}
