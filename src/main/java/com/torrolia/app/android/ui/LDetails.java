package com.torrolia.app.android.ui;

/**
 * Photo, name and district line of one legislator row of LegislatorAdapter.
 */
public class LDetails {
	private String photoUrl;
	private String name;
	private String district;

	public LDetails(String photoUrl, String name, String district) {
		this.photoUrl = photoUrl;
		this.name = name;
		this.district = district;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getName() {
		return name;
	}

	public String getDistrict() {
		return district;
	}
}
