package com.mivivia.app.android.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * @category
 * Network utility to check for network availability
 *
 */
public class NetworkAvailablity {
	private NetworkAvailablity(){
		//Do nothing
	}
	public static boolean checkNetwork(Context cxt) {
		
		//Check for Network Connectivity
		final ConnectivityManager connectivityManager = (ConnectivityManager) cxt
				.getSystemService(cxt.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// A null value means there is no active network, and one still connecting or disconnected
		// counts as none; a network that is connected but can't reach the internet still returns true.
		if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
			return false;
		}
		return true;
	}	
}
