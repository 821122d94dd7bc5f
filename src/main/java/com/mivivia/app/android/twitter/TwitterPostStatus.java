/*
 * Callback receiving a post result code: 200 on success, 2000 on failure.
 */
package com.mivivia.app.android.twitter;

public interface TwitterPostStatus {
	public void getTwitterResponseCode(int status);
}
