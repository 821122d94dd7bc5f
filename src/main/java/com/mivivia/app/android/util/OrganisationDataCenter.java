/*
 * Adds organisations to a static list shared by all instances; getList returns that live list.
 */
package com.mivivia.app.android.util;

import java.util.ArrayList;

public class OrganisationDataCenter {

	public static ArrayList<OrganisationList> list = new ArrayList<OrganisationList>();
	
	public void setList(OrganisationList obj){
		list.add(obj);
		
	}
	
	public ArrayList<OrganisationList> getList(){
		return list;
	}
}
