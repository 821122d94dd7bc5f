/*
 * Holds one legislator's profile fields as strings and also serves as a Comparator that orders
 * records by last name. Field values come in only through the full constructor. The no-argument
 * constructor leaves every field null.
 */
package com.mivivia.app.android.ui.adapters;

import java.util.Comparator;

public class LegislatorDetailsData implements Comparator<LegislatorDetailsData>{
	
	private String bioId;
	private String profilePic;
	private String name_Title;
	private String name;
	private String details;
	private String office;
	private String phoneNumber;
	private String facebookId;
	private String twitterId;
	private String youtubeId;
	private String chamber;
	private String lastName;
	private String districtNo;
	private String state_rank;
	private String website;
		
	/**
	 * An instance with all fields null still works as a comparator, e.g. for Collections.sort,
	 * because compare reads only its two arguments.
	 */
	public LegislatorDetailsData() {
		
	}
	
	/**
	 * Stores the fifteen strings unchanged and in this order. Since all are Strings, the compiler
	 * cannot catch two arguments passed in swapped positions.
	 */
	public LegislatorDetailsData(final String bioId, final String profilePic,
			final String name_Title, final String name, final String details, final String office, final String phoneNumber,
			String facebookId, String twitterId, String youtubeId, final String chamber, final String lastName, final String districtNo,
			final String state_rank, final String website) {
		this.bioId = bioId;
		this.profilePic = profilePic;
		this.name_Title = name_Title;
		this.name = name;
		this.details = details;
		this.office = office;
		this.phoneNumber = phoneNumber;
		this.facebookId = facebookId;
		this.twitterId = twitterId;
		this.youtubeId = youtubeId;
		this.chamber = chamber;
		this.lastName = lastName;
		this.districtNo = districtNo;
		this.state_rank = state_rank;
		this.website = website;
		
}
	public String getBioId() {
		return bioId;
	}
	public String getProfilePic() {
		return profilePic;
	}
	public String getName_Title() {
		return name_Title;
	}
	public String getName() {
		return name;
	}
	public String getDetails() {
		return details;
	}
	
	public String getOffice() {
		return office;
	}	
	public String getPhoneNumber() {
		return phoneNumber;
	}	
	public String getFacebookId() {
		return facebookId;
	}	
	public String getTwitterId() {
		return twitterId;
	}	
	public String getYoutubeId() {
		return youtubeId;
	}	
	public String getChamber() {
		return chamber;
	}	
	public String getLastName() {
		return lastName;
	}	
	public String getDistrictNo() {
		return districtNo;
	}
	public String getStateRank() {
		return state_rank;
	}
	public String getWebsite() {
		return website;
	}
	
	
	@Override
	public int compare(LegislatorDetailsData obj1, LegislatorDetailsData obj2) {
		
		// String.compareTo is case-sensitive and compares UTF-16 code units, so "Zeta" sorts
		// before "adams" because 'Z' (90) is less than 'a' (97). A null last name on either side
		// throws NullPointerException.
		return obj1.getLastName().compareTo(obj2.getLastName());
	}	

}
