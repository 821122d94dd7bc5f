package com.mivivia.app.android.services;

import java.util.ArrayList;

/**
 * @category
 * CallbackListner to get response to UI
 *
 */
public interface CallBackArralist {
	/**
	 * Called on the UI thread when a batch ends; the list is empty if no network was found.
	 */
	public void onRequestCompleted(ArrayList<FinalResult> object);
}
