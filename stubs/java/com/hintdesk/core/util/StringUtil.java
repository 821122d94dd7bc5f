// Stand-in for HintDesk's StringUtil: string checks.
package com.hintdesk.core.util;

public class StringUtil {
	public static boolean isNullOrWhitespace(String s) {
		return s == null || s.trim().length() == 0;
	}
}
