/*
 * Keeps one representative JSON object in a static field shared process-wide; the getter returns
 * null until the setter runs.
 */
package com.mivivia.app.android.util;

import org.json.JSONObject;

public class RepresentativeObject {

	static JSONObject represenataive;
	
	public static void setRepresenataive(JSONObject represenataive_){
		represenataive = represenataive_;
	}
	
	public static JSONObject getRepresenataive(){
		return represenataive;
	}
}
