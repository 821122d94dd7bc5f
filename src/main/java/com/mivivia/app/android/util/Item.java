/*
 * Common type for list entries, where isTitle separates header rows from content rows.
 */
package com.mivivia.app.android.util;

public abstract interface Item {
	public abstract boolean isTitle();

	public abstract String getContent();
}
