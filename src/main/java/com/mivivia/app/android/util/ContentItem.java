package com.mivivia.app.android.util;

import com.torrolia.app.android.ui.LDetails;

/**
 * Entry that carries an LDetails object instead of text, so getContent returns null.
 */
public class ContentItem implements Item {

	private LDetails details;

	public LDetails getDetails() {
		return details;
	}

	public void setDetails(LDetails details) {
		this.details = details;
	}

	@Override
	public boolean isTitle() {
		return false;
	}

	@Override
	public String getContent() {
		return null;
	}

}
