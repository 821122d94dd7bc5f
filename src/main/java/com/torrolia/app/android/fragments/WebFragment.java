/*
 * Passes webview_layout to the superclass's four-argument onCreateView and returns the view it
 * builds.
 */
package com.torrolia.app.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrolia.app.android.ui.R;

/**
 * The web content of WebActivity: SuperWebViewFragment with webview_layout.
 */
public class WebFragment extends SuperWebViewFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState, R.layout.webview_layout);
	}
}
