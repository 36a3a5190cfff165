/*
 * Stand-in for the Parse push service, which is not served in a form with the member the app
 * calls: no push ever arrives, so the default callback is never used.
 */
package com.parse;

import android.app.Activity;
import android.content.Context;

public class PushService {
	/**
	 * Both arguments are ignored; the real method registers the activity that opens when a push
	 * notification is tapped.
	 */
	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
	}
}
