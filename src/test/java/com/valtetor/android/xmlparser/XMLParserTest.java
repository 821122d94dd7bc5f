/*
 * Reads the served RSS feed once into bytes, so both parses below see the same document, and
 * checks XMLParser's entries against it.
 */
package com.valtetor.android.xmlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {

	/** Rule: the feed's items come in feed order with their links, CDATA titles read whole; a malformed feed gives an empty list. */
	@Test
	public void parse() throws Exception {
		StubServer.start();
		byte[] feed;
		try (InputStream in = new URL("http://127.0.0.1:8765/news/rss").openStream()) {
			feed = in.readAllBytes();
		}
		List<XMLParser.Entry> entries = new XMLParser().parse(new ByteArrayInputStream(feed));
		assertEquals(42, entries.size());
		assertEquals("Workforce bill clears committee", entries.get(0).title);
		assertEquals("Senate schedules leave vote", entries.get(1).title);
		assertEquals("Members & staff: fly-in recap", entries.get(2).title);
		assertEquals("Welcome, new members", entries.get(41).title);
		for (int i = 0; i < entries.size(); i++)
			assertEquals("http://127.0.0.1:8765/news/item?n=" + (i + 1), entries.get(i).link);
		// The first half of the bytes ends mid-document, and the parser must then return no
		// entries rather than those read so far.
		assertTrue(new XMLParser().parse(new ByteArrayInputStream(feed, 0, feed.length / 2)).isEmpty());
	}
}
