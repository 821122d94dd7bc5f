package com.torrolia.app.android.ui;

/**
 * Implemented by screens that are told whether the app should close.
 */
public interface FinishInterface {

	// whether APP should kill or not
	void isFinish(boolean isTrue);
}
