// Stand-in for Google Maps Android API v2's GoogleMap: keeps the markers and the camera on a plain view; no tiles are drawn.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	final FrameLayout view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraUpdate camera;
	private OnMarkerClickListener markerClickListener;

	GoogleMap(Context context) {
		view = new FrameLayout(context);
		view.setBackgroundColor(Color.LTGRAY);
	}

	public void clear() {
		markers.clear();
		view.removeAllViews();
	}

	/** Each marker is shown as a small view; tapping it reaches the marker click listener. */
	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options);
		markers.add(marker);
		View pin = new View(view.getContext());
		pin.setBackgroundColor(Color.RED);
		pin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (markerClickListener != null)
					markerClickListener.onMarkerClick(marker);
			}
		});
		view.addView(pin, new FrameLayout.LayoutParams(40, 40, Gravity.CENTER));
		return marker;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public void animateCamera(CameraUpdate update) {
		camera = update;
	}

	/** The last camera update, or null. */
	public CameraUpdate getCamera() {
		return camera;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}
}
