package com.mivivia.app.android.util;

/**
 * Header item of LegislatorAdapter: a ListTitle whose text is its title.
 */
public class SectionItem extends ListTitle {

	public SectionItem(String title) {
		super(title);
	}

	public String getTitle() {
		return getContent();
	}
}
