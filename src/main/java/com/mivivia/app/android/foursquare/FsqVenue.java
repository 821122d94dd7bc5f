package com.mivivia.app.android.foursquare;

/**
 * One check-in venue of the organisation settings (id and name).
 */
public class FsqVenue {
	String id;
	String name;

	public void setID(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
