/*
 * Immutable holder for one speaker's profile: name, title, organization, image URL, description,
 * phone number and email. All seven values are set once by the constructor and read back through
 * getters, and there are no setters.
 */
package com.mivivia.app.android.ui.adapters;

public class SpeakerBiosData {
	private String name;
	private String title;
	private String organization;
	private String imageUrl;
	private String descriptionText;
	private String phoneNo;
	private String emailId;
	
	/**
	 * Argument order matters: the last two strings are stored as phone number and then email, and
	 * no argument is checked for null.
	 */
	public SpeakerBiosData(String name, String title, String organization,
			String imageUrl, String descriptionText,String phonenumber,String email) {
		super();
		this.name = name;
		this.title = title;
		this.organization = organization;
		this.imageUrl = imageUrl;
		this.descriptionText = descriptionText;
		this.phoneNo=phonenumber;
		this.emailId=email;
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
	public String getImageUrl() {
		return imageUrl;
	}
	public String getDescriptionText() {
		return descriptionText;
	}
	
	public String getPhoneNo() {
		return phoneNo;
	}
	
	public String getEmailId() {
		return emailId;
	}

	

}
