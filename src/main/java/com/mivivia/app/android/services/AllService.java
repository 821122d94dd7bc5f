package com.mivivia.app.android.services;

/**
 * @category 
 * Hold the list of services which to be called from Service engine
 *
 */
public enum AllService {
	
	/**
	 * Each IFARequest carries one of these so a caller can tell which service a FinalResult
	 * belongs to.
	 */
	ORGANISATION_DETAILS,
	HR_NEWS,
	SCHEDULE,
	KEY_ISSUES,
	VIDEOS,
	SUBMIT_A_REPORT,
	LIVE_UPDATES,
	TAKE_ACTION,
	SPONSOR,
	VOTESERVICE,
	LEGISLATORBIO,
	BILLSERVICE
}
