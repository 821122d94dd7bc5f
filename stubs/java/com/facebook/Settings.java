// Stand-in for the Facebook SDK 3.x Settings: the stand-in logs nothing, so behaviours are ignored.
package com.facebook;

public final class Settings {
	public static void addLoggingBehavior(LoggingBehavior behavior) {
	}
}
