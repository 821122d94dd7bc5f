// Stand-in for the Facebook SDK 3.x LoggingBehavior: the logging kinds the app can turn on.
package com.facebook;

public enum LoggingBehavior {
	INCLUDE_ACCESS_TOKENS
}
