/*
 * Pairs a two-element latitude/longitude float array with a flag marking whether the coordinates
 * are valid.
 */
package com.mivivia.app.android.util;

public class GeoValueChecker {
	public float[] latLong = new float[]{0.0f,0.0f};
	public boolean vCheck = false;
	
	public GeoValueChecker(float[] latLong,boolean vCheck){
		// Stores a reference to the caller's array, not a copy.
		this.latLong = latLong;
		this.vCheck = vCheck;
	}

}
