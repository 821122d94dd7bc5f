/*
 * Mutable bean for one organisation's id, name and admin email, filled through setters and read
 * through matching getters. Fields stay null until set and are package-visible, so same-package
 * code can read them directly.
 */
package com.mivivia.app.android.util;

public class OrganisationList {

	String Org_id;
	String Org_name;
	String Org_admin_email;

	public void setOrganization_id(String Org_id) {
		this.Org_id = Org_id;
	}

	public void setOrganization_Name(String Org_name) {
		this.Org_name = Org_name;
	}

	public void setOrganization_Admin_Email_Id(String Org_admin_email) {
		this.Org_admin_email = Org_admin_email;
	}
	
	public String getOrganization_id(){
		return Org_id;
	}

	
	public String getOrganization_Name(){
		return Org_name;
	}
	
	public String getOrganization_Admin_Email_Id(){
		return Org_admin_email;
	}
}
