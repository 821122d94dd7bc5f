package com.mivivia.app.android.util;

import com.mivivia.app.android.ui.adapters.CustomListViewData;

/**
 * A titled row (CustomListViewData) with a description, bound by BrewAdapter.
 */
public class BrewObject extends CustomListViewData {
	private String description;

	public BrewObject(String title, String description) {
		super(title);
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
