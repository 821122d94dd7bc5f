/*
 * Immutable record of a presentation: the presenter's name, title and organization plus the
 * presentation's title and URL. All five values are set only at construction, and this is the type
 * held in SpeakerBiosArrayList.presentationArrayList.
 */
package com.mivivia.app.android.ui.adapters;

public class PresentationData {
	
	private String name;
	private String title;
	private String organization;
	private String presentationTitle;
	private String presentationUrl;

	/**
	 * All five parameters are Strings in field order, so a swapped pair compiles without error.
	 */
	public PresentationData(String name, String title, String organization,
			String presentationTitle, String presentationUrl) {
		this.name = name;
		this.title = title;
		this.organization = organization;
		this.presentationTitle = presentationTitle;
		this.presentationUrl = presentationUrl;
	}
	public String getName() {
		return name;
	}
	public String getTitle() {
		return title;
	}
	public String getOrganization() {
		return organization;
	}
	public String getPresentationTitle() {
		return presentationTitle;
	}
	public String getPresentationUrl() {
		return presentationUrl;
	}

}
