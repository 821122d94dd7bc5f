// Stand-in for the Facebook SDK 3.x SessionState: the states a stand-in session passes through.
package com.facebook;

public enum SessionState {
	CREATED, OPENED
}
