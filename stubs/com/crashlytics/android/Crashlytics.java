/*
 * Stand-in for the Crashlytics crash-report service, which is not served: it keeps only the call
 * the app makes and reports nothing anywhere.
 */
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {
	/**
	 * The body is empty and ignores the context, whereas the real start sets up crash reporting
	 * with it.
	 */
	public static void start(Context context) {
	}
}
