package com.mivivia.app.android.services;

/**
 * @category
 * service exception handling
 *
 */
public enum ServiceExcpetions {

	/**
	 * FinalResult starts as OK. HitService and RssService set SOCKET_TIME_OUT_EXCPTION for every
	 * kind of failure, not only timeouts.
	 */
	OK, SOCKET_TIME_OUT_EXCPTION, EXCEPTION
}
