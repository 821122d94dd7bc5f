/*
 * Immutable description of one call: the URL that the services fetch, a display title, and an
 * AllService id that sets results apart.
 */
package com.mivivia.app.android.services;

/**
 * @category
 * holds the url,sevice id and response wrapper class
 *
 */
public class IFARequest {

	private String url;
	private String title;
	private AllService requestID;

	public IFARequest(String url, String title, AllService requestID) {
		super();
		this.url = url;
		this.title = title;
		this.requestID = requestID;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public AllService getRequestID() {
		return requestID;
	}

}
