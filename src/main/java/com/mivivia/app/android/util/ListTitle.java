/*
 * Header list entry: isTitle returns true, and getContent returns the constructor's text.
 */
package com.mivivia.app.android.util;

public class ListTitle implements Item {
	private String content;

	public ListTitle(String content) {
		this.content = content;
	}

	@Override
	public boolean isTitle() {
		return true;
	}

	@Override
	public String getContent() {
		return content;
	}

}
