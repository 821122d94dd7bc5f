/*
 * Callback contract with one method for each dialog button: positive, negative and neutral.
 */
package com.mivivia.app.android.util;

public interface AlertResponse {
	public void onPostiveButton();
	public void onNegativeButtton();
	public void onNeutralButton();
}
