/*
 * At process start, before any activity runs, starts Crashlytics crash reporting, initializes
 * Parse with the two key constants, and makes IntroActivity the default target for push
 * notifications.
 */
package com.allavia.ccplanner1;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.parse.Parse;
import com.parse.PushService;

public class CCPlanner extends Application {
	private static final String PARSE_APP_ID = "YOUR_PARSE_APP_ID";
	private static final String PARSE_CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		Crashlytics.start(this);
		
		Parse.initialize(this, PARSE_APP_ID, PARSE_CLIENT_KEY);
		PushService.setDefaultPushCallback(this, IntroActivity.class);
	}
}
