/*
 * Schedules and cancels wake-up broadcasts for two kinds of timed events, building alarms and clan
 * war alarms, and stores a JSON copy of each kind in preferences. An alarm model carries two
 * slash-separated lists, lead times and request codes. Each pair at the same position becomes one
 * AlarmManager broadcast, so the lists must match in order and there must be at least as many
 * codes as lead times. Building alarms live in the shared AlarmList instance, and the whole list
 * is rewritten to preferences after each add or remove. Clan war alarms are read from their stored
 * JSON and written back on every call, and setClanWarAlarm replaces the first stored alarm of the
 * same war type.
 */
package com.allavia.ccplanner1.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.allavia.ccplanner1.alarm.data.AlarmList;
import com.allavia.ccplanner1.alarm.data.AlarmModel;
import com.allavia.ccplanner1.alarm.data.ClanWarAlarmModel;
import com.allavia.ccplanner1.util.CCUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmControl
{
	/**
	 * Actions of the scheduled broadcasts. Each cancel call builds an intent with the same action
	 * and request code so that AlarmManager finds the pending broadcast.
	 */
	private static final String INTENT_ACTION = "com.allavia.ccplanner1.ACTION_ALARM";
	private static final String INTENT_ACTION_CLAN_WAR = "com.allavia.ccplanner1.ACTION_CLAN_WAR_ALARM";

	public static void setAlarm(Context context, AlarmModel alarm)
	{
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Entry i of both lists goes together: alarmList holds lead times in milliseconds before
		// the due time, and requestCodeList holds that broadcast's request code. For example,
		// "600000/3600000" with "101/102" sets two broadcasts, under codes 101 and 102.
		String[] alarmList = alarm.getAlarmList().split("/");
		String[] requestCodeList = alarm.getAlarmRequestCode().split("/");

		for(int i = 0; i < alarmList.length; i++)
		{
			Intent intent = new Intent(INTENT_ACTION);
			// Every broadcast gets the full slash-joined code string, not just the code for this
			// entry.
			intent.putExtra("alarmRequestCode", alarm.getAlarmRequestCode());
			intent.putExtra("buildingLevel", alarm.getBuildingLevel());
			intent.putExtra("buildingName", CCUtil.getStringFromResource(context, alarm.getBuildingName()));
			intent.putExtra("cost", alarm.getCost());
			intent.putExtra("dueDate", alarm.getDueDate());
			intent.putExtra("imageFileName", alarm.getImageFileName());
			intent.putExtra("resourceType", alarm.getResourceType());
			// Lead time for this broadcast, which the receiver shows as the time left.
			intent.putExtra("remainTime", alarmList[i]);

			// Each entry needs its own request code. Reusing a code with the same action returns
			// the same PendingIntent, so the later set would replace the earlier alarm.
			PendingIntent pIntent = PendingIntent.getBroadcast(context, Integer.valueOf(requestCodeList[i]), intent, 0);
			// Fires at now + dueDate − remainTime. With dueDate 3600000 and remainTime 600000, it
			// fires 50 minutes from now and reports 10 minutes left. RTC_WAKEUP wakes a sleeping
			// device.
			alarmManager.set(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + Long.valueOf(alarm.getDueDate())) - Long.valueOf(alarmList[i]), pIntent);
		}

		// The model is saved only after every broadcast is set. If valueOf throws on a non-numeric
		// entry, the broadcasts set before it stay scheduled and the list is left unchanged.
		modifyAlarm(context, alarm, true);
	}

	public static void releaseAlarm(Context context, AlarmModel alarm)
	{
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		String[] requestCodeList = alarm.getAlarmRequestCode().split("/");
		
		// Cancelling needs only the request codes. PendingIntent matching ignores extras, so a
		// bare intent with the same action and code finds each scheduled broadcast.
		for(int i = 0; i < requestCodeList.length; i++)
		{
			Intent intent = new Intent(INTENT_ACTION);
			PendingIntent pIntent = PendingIntent.getBroadcast(context, Integer.valueOf(requestCodeList[i]), intent, 0);
			alarmManager.cancel(pIntent);
		}

		modifyAlarm(context, alarm, false);
	}

	/**
	 * Adds to or removes from the shared in-memory list, then writes the whole list back as one
	 * JSON array so preferences mirror it. Removal goes by the model's equals. A model that is not
	 * in the list leaves the list unchanged, but the list is still written.
	 */
	private static void modifyAlarm(Context context, AlarmModel alarm, boolean isAdd)
	{
		ArrayList<AlarmModel> list = AlarmList.getInstance().getAlarms();

		if(isAdd)
		{
			list.add(alarm);
		}
		else
		{
			list.remove(alarm);
		}

		// JSONArray로 변환
		JSONArray array = new JSONArray();
		for(int i = 0; i < list.size(); i++)
		{
			array.put(list.get(i).getJsonObject());
		}

		CCUtil.saveAlarmListToPreference(context, array.toString());
	}

	/******************************************/
	/**************** CLAN WAR ****************/
	/******************************************/
	public static void setClanWarAlarm(Context context, ClanWarAlarmModel alarm)
	{
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		String[] alarmList = alarm.getAlarmList().split("/");
		String[] requestCodeList = alarm.getAlarmRequestCode().split("/");

		for(int i = 0; i < alarmList.length; i++)
		{
			Intent intent = new Intent(INTENT_ACTION_CLAN_WAR);
			intent.putExtra("alarmRequestCode", alarm.getAlarmRequestCode());
			intent.putExtra("dueDate", alarm.getDueDate());
			intent.putExtra("imageFileName", alarm.getImageFileName());
			intent.putExtra("warType", alarm.getWarType());
			intent.putExtra("remainTime", alarmList[i]);

			PendingIntent pIntent = PendingIntent.getBroadcast(context, Integer.valueOf(requestCodeList[i]), intent, 0);
			alarmManager.set(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + Long.valueOf(alarm.getDueDate())) - Long.valueOf(alarmList[i]), pIntent);
		}

		// The old alarm of this war type is cleared after the new broadcasts are set. Only the
		// first match is released: its request codes are cancelled and it is removed from the
		// stored list.
		ArrayList<ClanWarAlarmModel> tempList = getClanModelListFromJsonList(context);
		
		for(int i = 0; i < tempList.size(); i++)
		{
			ClanWarAlarmModel currentModel = tempList.get(i);
			
			if(alarm.getWarType().equals(currentModel.getWarType()))
			{
				releaseClanWarAlarm(context, currentModel);
				break;
			}
		}
		
		// The list is read again because releaseClanWarAlarm saved a shortened list, and adding to
		// tempList would bring the released model back.
		ArrayList<ClanWarAlarmModel> modelList = getClanModelListFromJsonList(context);
		modelList.add(alarm);
		String jsonAlarmList = getJsonListFromClanModelList(modelList);

		CCUtil.saveClanAlarmList(context, jsonAlarmList);
	}

	public static void releaseClanWarAlarm(Context context, ClanWarAlarmModel alarm)
	{
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		String[] requestCodeList = alarm.getAlarmRequestCode().split("/");

		for(int i = 0; i < requestCodeList.length; i++)
		{
			Intent intent = new Intent(INTENT_ACTION_CLAN_WAR);
			PendingIntent pIntent = PendingIntent.getBroadcast(context, Integer.valueOf(requestCodeList[i]), intent, 0);
			alarmManager.cancel(pIntent);
		}

		ArrayList<ClanWarAlarmModel> modelList = getClanModelListFromJsonList(context);

		for(int i = 0; i < modelList.size(); i++)
		{
			ClanWarAlarmModel currentModel = modelList.get(i);

			// Entries are matched on the whole request-code string, and only the first match is
			// dropped. If nothing matches, the list is saved unchanged.
			if(alarm.getAlarmRequestCode().equals(currentModel.getAlarmRequestCode()))
			{
				modelList.remove(i);
				break;
			}
		}
		
		String jsonAlarmList = getJsonListFromClanModelList(modelList);
		CCUtil.saveClanAlarmList(context, jsonAlarmList);
	}

	/**
	 * Rebuilds clan war models from the stored JSON, and an empty string gives an empty list. On a
	 * JSONException, such as a missing key, the models parsed before the bad entry are kept and
	 * the rest are skipped.
	 */
	public static ArrayList<ClanWarAlarmModel> getClanModelListFromJsonList(Context context)
	{
		ArrayList<ClanWarAlarmModel> list = new ArrayList<ClanWarAlarmModel>();
		String jsonAlarmList = CCUtil.getClanAlarmList(context);

		if(!jsonAlarmList.isEmpty())
		{
			try
			{
				JSONArray jsonArray = new JSONArray(jsonAlarmList);

				for(int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject object = jsonArray.getJSONObject(i);
					String dueDate = object.getString("dueDate");
					String imageFileName = object.getString("imageFileName");
					String alarmRequestCode = object.getString("alarmRequestCode");
					String alarmList = object.getString("alarmList");
					String warType = object.getString("warType");
					String alarmReleaseTime = object.getString("alarmReleaseTime");
					
					ClanWarAlarmModel model = new ClanWarAlarmModel(dueDate, imageFileName, alarmRequestCode, alarmList, warType, alarmReleaseTime);
					list.add(model);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		return list;
	}

	/**
	 * Serializes the models in list order; an empty list gives "[]".
	 */
	public static String getJsonListFromClanModelList(ArrayList<ClanWarAlarmModel> modelList)
	{
		JSONArray array = new JSONArray();

		for(int i = 0; i < modelList.size(); i++)
		{
			JSONObject object = modelList.get(i).getJsonObject();
			array.put(object);
		}

		return array.toString();
	}
	
	/**
	 * Reads preferences on each call and returns true as soon as any stored clan war alarm has
	 * this war type.
	 */
	public static boolean isExistClanWarType(Context context, String warType)
	{
		ArrayList<ClanWarAlarmModel> modelList = AlarmControl.getClanModelListFromJsonList(context);
		
		for(int i = 0; i < modelList.size(); i++)
		{
			if(modelList.get(i).getWarType().equals(warType))
			{
				return true;
			}
		}

		return false;
	}
}
