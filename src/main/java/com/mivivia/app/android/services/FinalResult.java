/*
 * Pairs one IFARequest with its outcome: HitService stores the raw response string, RssService
 * stores parsed feed entries, and exception starts as OK and is changed only when a fetch fails.
 */
package com.mivivia.app.android.services;

import com.valtetor.android.xmlparser.XMLParser;

import java.util.List;

/**
 * @category
 * holds the response and request
 *
 */
public class FinalResult {

	private IFARequest request;
	private String response;
	public ServiceExcpetions exception = ServiceExcpetions.OK;
	private List<XMLParser.Entry> rssHTMLContent;
	
	public IFARequest getRequest() {
		return request;
	}

	public void setRequest(IFARequest request) {
		this.request = request;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
	
	public void setRssHTMLContent(List<XMLParser.Entry> arrayList){
		
		rssHTMLContent = arrayList;
	}
	
	public List<XMLParser.Entry> getRssHTMLContent(){
		
		return rssHTMLContent;
	}
}
