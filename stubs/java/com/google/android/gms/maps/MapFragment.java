// Stand-in for Google Maps Android API v2's MapFragment: a framework fragment showing the stand-in GoogleMap's plain view.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
	private GoogleMap map;

	public GoogleMap getMap() {
		if (map == null)
			map = new GoogleMap(getActivity());
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return getMap().view;
	}
}
