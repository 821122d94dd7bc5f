/*
 * Receives the numeric outcome code ShareOnFacebook reports for each post.
 */
package com.mivivia.app.android.facebook;

public interface FacebookStatus
{
	public void postedSuccessFully(int status_code);
}
