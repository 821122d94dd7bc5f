/*
 * Non-title list entry that wraps the constructor's string and returns it unchanged from
 * getContent.
 */
package com.mivivia.app.android.util;

public class ListItem implements Item {
	private String content;

	public ListItem(String content) {
		this.content = content;
	}

	@Override
	public boolean isTitle() {

		return false;
	}

	@Override
	public String getContent() {

		return content;
	}

}
