/*
 * Request delivers either the response body or a no-content message here.
 */
package com.mivivia.app.android.services;

public interface CallBackListener {
	public void onRequestCompleted(String object);
}
