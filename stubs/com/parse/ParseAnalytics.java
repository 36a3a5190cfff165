/*
 * Stand-in for the Parse analytics service, which is not served in a form with the member the
 * app calls: it records nothing and sends nothing.
 */
package com.parse;

import android.content.Intent;

public class ParseAnalytics {
	/**
	 * The intent is ignored; the real method records an app-open event for Parse analytics.
	 */
	public static void trackAppOpened(Intent intent) {
	}
}
