/*
 * Stores the app's small persistent settings and converts durations for display. The alarm lists
 * and tutorial flag live in the default shared preferences, while the first-start, town hall
 * level, saved-data and notice flags each use their own named preference file; every write uses
 * commit(), which saves synchronously. The time helpers move between milliseconds, a
 * day/hour/minute string such as 01/02/30, and localized text built from that string.
 */
package com.allavia.ccplanner1.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.allavia.ccplanner1.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

public class CCUtil {

	/**
	 * Keys in the default shared preferences; the flags further down use separate named preference
	 * files instead.
	 */
	private final static String KEY_ALARM_LIST = "ALARM_LIST";
	private final static String KEY_CLAN_ALARM_LIST = "CLAN_ALARM_LIST";
	private final static String KEY_IS_TUTORIAL_SHOW = "TUTORIAL_SHOW";	
	
	public static void saveAlarmListToPreference(Context context, String jsonAlarm) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();

		edit.putString(KEY_ALARM_LIST, jsonAlarm);
		edit.commit();
	}
	
	public static String getAlarmListFromPreference(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// An empty string means no list has been saved yet.
		String result = pref.getString(KEY_ALARM_LIST, "");
		
		return result;
	}
	
	public static void saveClanAlarmList(Context context, String jsonAlarm) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();

		edit.putString(KEY_CLAN_ALARM_LIST, jsonAlarm);
		edit.commit();
	}
	
	public static String getClanAlarmList(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String result = pref.getString(KEY_CLAN_ALARM_LIST, "");
		
		return result;
	}	
	
	public static boolean getIsTutorialShow(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		boolean result = pref.getBoolean(KEY_IS_TUTORIAL_SHOW, false);
		
		return result;
	}
	
	public static void setIsTutorialShow(Context context, boolean isShow) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putBoolean(KEY_IS_TUTORIAL_SHOW, isShow);
		edit.commit();
	}
	
	public static String getStringFromResource(Context context, String name) {
		// Returns null when the name is not a key in the shared building map.
		HashMap<String, String> hashMap = BuildingNameHashmap.getInstance(context).getHashMap();
		String resource = hashMap.get(name);

		return resource;
	}
	
	public static boolean getIsAppFirstStart(Context context) {
		SharedPreferences pref = context.getSharedPreferences("AppFirstStarted", Context.MODE_PRIVATE);	
		
		// Reports first start until setIsAppFirstStart adds the key; the stored value is never
		// read, and clearIsAppFirstStart removes the key again.
		return !pref.contains("isAppFirstStarted");
	}
	
	public static void setIsAppFirstStart(Context context) {
		SharedPreferences pref = context.getSharedPreferences("AppFirstStarted", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = pref.edit();
		
	    editor.putBoolean("isAppFirstStarted", true);
		editor.commit();
	}
	
	public static void clearIsAppFirstStart(Context context) {
		SharedPreferences pref = context.getSharedPreferences("AppFirstStarted", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		editor.clear();
		editor.commit();
	}
	
	public static void setTownhallLevel(Context context, int townhallLevel) {
		SharedPreferences pref = context.getSharedPreferences("TownhallLevel", Context.MODE_PRIVATE);	
	    SharedPreferences.Editor editor = pref.edit();
	    editor.putInt("TownhallLevel", townhallLevel);
	    editor.commit();
	}
	
	public static int getTownhallLevel(Context context) {
		SharedPreferences pref = context.getSharedPreferences("TownhallLevel", Context.MODE_PRIVATE);	
		
		// Falls back to level 1 when no level has been saved.
		return pref.getInt("TownhallLevel", 1);
	}
	
	public static boolean getIsUserDataSaved(Context context) {
		SharedPreferences pref = context.getSharedPreferences("IsUserDataSaved", Context.MODE_PRIVATE);	
		
		return pref.contains("IsUserDataSaved");
	}
	
	public static void setIsUserDataSaved(Context context) {
		SharedPreferences pref = context.getSharedPreferences("IsUserDataSaved", Context.MODE_PRIVATE);	
	    SharedPreferences.Editor editor = pref.edit();
	    editor.putBoolean("IsUserDataSaved", true);
	    editor.commit();
	}
	
	public static void clearIsUserDataSaved(Context context) {
		SharedPreferences pref = context.getSharedPreferences("IsUserDataSaved", Context.MODE_PRIVATE);	
	    SharedPreferences.Editor editor = pref.edit();
	    editor.clear();
	    editor.commit();
	}	
	
	public static boolean getIsShowNotice(Context context, int index) {
		SharedPreferences pref = context.getSharedPreferences("IsShowNotice", Context.MODE_PRIVATE);	
		
		// Each notice index is its own key, so a notice counts as shown once its index has been
		// set, whatever value is stored.
		return pref.contains(String.valueOf(index));
	}
	
	public static void setIsShowNotice(Context context, int index) {
		SharedPreferences pref = context.getSharedPreferences("IsShowNotice", Context.MODE_PRIVATE);	
	    SharedPreferences.Editor editor = pref.edit();
	    editor.putBoolean(String.valueOf(index), true);
	    editor.commit();
	}

	public static String convertMSToDateString(long milliSeconds) {
			
		// Splits the duration into whole days, the hours left after those days and the minutes
		// left after those hours; seconds are dropped. For example 90,061,000 ms gives 1 day, 1
		// hour and 1 minute, and the string 01/01/01.
		long days = TimeUnit.MILLISECONDS.toDays(milliSeconds);
	    long hours = TimeUnit.MILLISECONDS.toHours(milliSeconds) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(milliSeconds));
	    long minutes = TimeUnit.MILLISECONDS.toMinutes(milliSeconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours( milliSeconds));
	    
	    // Two digits is only a minimum width, so 100 or more days yields a three-digit first
	    // field.
	    String convertDate =  String.format("%02d/%02d/%02d", days , hours, minutes);		
	    
	    return convertDate;
	}
	
	public static long convertDateStringToMs(String day, String hour, String minute) {
	    final int milisecondsPerMinute = 1000 * 60; 
		final int milisecondsPerHour = 1000 * 60 * 60;
	    // A day is 86,400,000 ms, which still fits in an int; each product is computed in long
	    // because the parsed value is a long. For example 1, 2 and 30 give 86,400,000 + 7,200,000
	    // + 1,800,000 = 95,400,000.
	    final int milisecondsPerDay = 1000 * 60 * 60 * 24;

	    long convertMs = Long.parseLong(day) * milisecondsPerDay +
	    				 Long.parseLong(hour) * milisecondsPerHour +
	    				 Long.parseLong(minute) * milisecondsPerMinute;
        
	    return convertMs;
	}	
	
	public static String convertTimeFormatWithResource(Context context, long miliSecond) {
		String dateFormat = CCUtil.convertMSToDateString(miliSecond);
		
		return convertTimeFormatWithResource(context, dateFormat);
	}
	
	/**
	 * Turns a day/hour/minute string into text with the localized singular or plural unit names,
	 * skipping zero fields; 01/00/05 becomes 1 day 5 minutes in the resource wording, and 00/00/00
	 * yields an empty string.
	 */
	public static String convertTimeFormatWithResource(Context context, String dateFormat) {

		String timeFormat = "";
		StringTokenizer tokenizer = new StringTokenizer(dateFormat, "/");
		
		int index = 0;
		while(tokenizer.hasMoreElements()) {
			String token = tokenizer.nextToken();

			// Drops one leading zero so 05 compares as 5 and 00 as 0; StringTokenizer never
			// returns empty tokens, so charAt(0) always has a character.
			if(token.charAt(0) == '0') {
				token = token.substring(1, token.length());
			} 
			
			// The token's position picks the unit; tokens beyond the third match no case and are
			// ignored.
			switch(index++) {
				case 0: // day
					if(!token.equals("0")) {
						timeFormat += token;
						timeFormat += " ";
						
						if(token.equals("1")) {
							timeFormat += context.getResources().getString(R.string.day);
						} else {
							timeFormat += context.getResources().getString(R.string.days);
						}
					}
					break;
				case 1: // hour
					if(!token.equals("0")) {
						// A separating space is added only when an earlier field already wrote
						// text.
						if(timeFormat.equals("")) {
							timeFormat += token;
						} else {
							timeFormat += " " + token;
						}
						
						timeFormat += " ";
						
						if(token.equals("1")) {
							timeFormat += context.getResources().getString(R.string.hour);
						} else {
							timeFormat += context.getResources().getString(R.string.hours);
						}
					}
					break;
				case 2: // minute
					if(!token.equals("0")) {
						if(timeFormat.equals("")) {
							timeFormat += token;
						} else {
							timeFormat += " " + token;
						}
						
						timeFormat += " ";
						
						if(token.equals("1")) {
							timeFormat += context.getResources().getString(R.string.minute);
						} else {
							timeFormat += context.getResources().getString(R.string.minutes);
						}
					}
					break;
			}
		}
		
		return timeFormat;
	}
	
	public static String convertToDecimalFormat(double value) {
		// Groups by thousands and shows no fraction digits, so 1234567.8 formats as 1,234,568 with
		// the locale's grouping separator.
		DecimalFormat df = new DecimalFormat("###,###,###,###");
		
		return df.format(value);
	}
	
	public static String convertToDecimalFormat(String data) {
		// Throws NumberFormatException for non-numeric text; the long is widened to double to
		// reach the overload above, so 1500000 becomes 1,500,000.
		long tempValue = Long.parseLong(data);	
		
		return convertToDecimalFormat(tempValue);
	}	
}
