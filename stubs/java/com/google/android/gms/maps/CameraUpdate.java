// Stand-in for Google Maps Android API v2's CameraUpdate: the point and zoom to move the camera to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
	public final LatLng target;
	public final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
