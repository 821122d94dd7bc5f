/*
 * Opens the web view screen by passing the webview_layout resource to the parent's two-argument
 * onCreate.
 */
package com.torrolia.app.android.ui;

import android.os.Bundle;

public class MainUrlWebView extends SuperWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState, R.layout.webview_layout);
		
	}
}
