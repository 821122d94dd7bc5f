/*
 * A Robolectric test that builds rows from three list adapters and checks the text they bind. It
 * also checks that a legislator photo served by the stub server reaches its ImageView.
 */
package com.mivivia.app.android.ui.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivivia.app.android.util.BrewObject;
import com.mivivia.app.android.util.ContentItem;
import com.mivivia.app.android.util.Item;
import com.mivivia.app.android.util.SectionItem;
import com.torrolia.app.android.ui.LDetails;
import com.torrolia.app.android.ui.R;
import com.torrolia.app.android.ui.Wait;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	/**
	 * Throws, failing the test, if the row has no view with that id.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Job 29: legislator headers and photo rows, brew title/description, speaker name and "title , organization". */
	@Test
	public void listAdapters() {
		// The stub server serves the legislator photo that the row downloads.
		StubServer.start();
		Activity a = Robolectric.setupActivity(Activity.class);
		ListView parent = new ListView(a);
		ContentItem senator = new ContentItem();
		senator.setDetails(new LDetails(StubServer.BASE + "photos/V000104.jpg", "Sen. Ann Vale", "Ohio"));
		// A header then a content row; position 0 must render as a bare TextView holding the
		// section title.
		List<Item> legislators = Arrays.<Item>asList(new SectionItem("Senators"), senator);
		LegislatorAdapter l = new LegislatorAdapter(a, legislators);
		assertEquals("Senators", ((TextView) l.getView(0, null, parent)).getText().toString());
		View row = l.getView(1, null, parent);
		assertEquals("Sen. Ann Vale", text(row, R.id.legislator_name));
		assertEquals("Ohio", text(row, R.id.legislator_detials));
		ImageView photo = (ImageView) row.findViewById(R.id.profileImage);
		// The photo loads asynchronously, so this polls until a bitmap 16 pixels wide, the image
		// the stub serves, has replaced any placeholder.
		Wait.until(() -> photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 16);

		BrewAdapter b = new BrewAdapter(a, new ArrayList<BrewObject>(Arrays.asList(
				new BrewObject("Morning brew", "Coffee with the delegation"))));
		View brew = b.getView(0, null, parent);
		assertEquals("Morning brew", text(brew, R.id.brew_title));
		assertEquals("Coffee with the delegation", text(brew, R.id.brew_des));

		SpeakerAndBiosAdapter s = new SpeakerAndBiosAdapter(a, new ArrayList<SpeakerBiosData>(Arrays.asList(
				new SpeakerBiosData("Dana Reyes", "Director", "Hill Day Alliance", null, "Bio", "555-0100", "dana@hillday.example"))));
		View speaker = s.getView(0, null, parent);
		assertEquals("Dana Reyes", text(speaker, R.id.tv_customlistTitle));
		// Title and organisation are joined with " , ", a space on each side of the comma.
		assertEquals("Director , Hill Day Alliance", text(speaker, R.id.tv_customlistTitle2));
	}
}
