/*
 * Holds one title string, which is set only in the constructor.
 */
package com.mivivia.app.android.ui.adapters;

public class CustomListViewData {
	
	private String title;
	

	public CustomListViewData (String title){
		this.title=title;
		
	}
	public String getTitle() {
		return title;
	}
	
	

}
