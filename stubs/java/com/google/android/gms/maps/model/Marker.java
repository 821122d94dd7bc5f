// Stand-in for Google Maps Android API v2's Marker: a marker placed on the map.
package com.google.android.gms.maps.model;

public class Marker {
	private final LatLng position;

	public Marker(MarkerOptions options) {
		position = options.getPosition();
	}

	public LatLng getPosition() {
		return position;
	}
}
