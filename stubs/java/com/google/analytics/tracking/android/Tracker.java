// Stand-in for Google Analytics v3's Tracker: keeps the hits in memory, sends nothing.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	private final Map<String, String> fields = new HashMap<String, String>();
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public void set(String key, String value) {
		fields.put(key, value);
	}

	/** Keeps the hit with the fields set so far (e.g. the screen name "&cd"). */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		hits.add(hit);
	}

	/** The hits sent, oldest first. */
	public List<Map<String, String>> getHits() {
		return hits;
	}
}
