/*
 * Stand-in for the Parse push and analytics service, which is not served in a form with the
 * members the app calls: it keeps only those calls and talks to no server.
 */
package com.parse;

import android.content.Context;

public class Parse {
	/**
	 * All three arguments are ignored; the real initialize keeps the application id and client key
	 * for its later server calls.
	 */
	public static void initialize(Context context, String applicationId, String clientKey) {
	}
}
