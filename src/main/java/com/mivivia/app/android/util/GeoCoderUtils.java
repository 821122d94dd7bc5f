/*
 * Resolves a free-text address to coordinates with the platform Geocoder. It asks for up to five
 * matches, keeps only the first, and wraps the result in a GeoValueChecker whose flag tells
 * whether a match was found.
 */
package com.mivivia.app.android.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;

public class GeoCoderUtils {
	
	Context mContext;
	Geocoder mGeoCoder;
	
	public GeoCoderUtils(Context context){
		mContext = context;
		mGeoCoder = new Geocoder(mContext);
	}
	
	public GeoValueChecker getLocation(String addressText){
		float[] latLong = new float[]{0.0f,0.0f};
		try{
			    List<Address> address = mGeoCoder.getFromLocationName(addressText, 5);
			    // A null result list is passed on as a null return, while an empty list yields
			    // zeroed coordinates with the flag set to false.
			    if(address==null){
			      return null;
			    }else if(address.isEmpty()){
			    	
			    	return new GeoValueChecker(latLong, false);
			    }else{
			    	Address location = address.get(0);
				    location.getLatitude();
				    location.getLongitude();
				    // Coordinates are narrowed from double to float, which keeps only about seven
				    // significant digits.
				    latLong[0] = (float) location.getLatitude();
				    latLong[1] = (float) location.getLongitude();
				    return new GeoValueChecker(latLong, true);
			    }
			
		}catch(Exception e){
			// Any exception also yields zeroed coordinates with the flag false, so callers cannot
			// tell a failure apart from no match.
			e.printStackTrace();
			return new GeoValueChecker(latLong, false);
		}
		
	}
}
