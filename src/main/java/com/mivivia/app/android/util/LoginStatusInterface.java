/*
 * Callback that reports a login state to its implementer as a single boolean.
 */
package com.mivivia.app.android.util;

public interface LoginStatusInterface {
	void islogin(boolean b);

}
