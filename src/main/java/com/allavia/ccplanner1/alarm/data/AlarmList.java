/*
 * Keeps one shared in-memory list of AlarmModel objects and rebuilds it from a JSON array string
 * that CCUtil reads from preferences. The instance is created on the first getInstance call and
 * reused after that, and getAlarms hands out the live list, so every caller sees and changes the
 * same data. loadPreferenceToAlarmList clears the list, parses each JSON object into an
 * AlarmModel, and then passes to AlarmControl.releaseAlarm every loaded alarm whose stored release
 * time has already passed.
 */
package com.allavia.ccplanner1.alarm.data;

import android.content.Context;

import com.allavia.ccplanner1.alarm.AlarmControl;
import com.allavia.ccplanner1.util.CCUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmList {

    /**
     * The live list shared by all callers; it is emptied at the start of each load.
     */
    private ArrayList<AlarmModel> mAlarms;
    private static AlarmList sAlarmList = null;

    private AlarmList() {
        mAlarms = new ArrayList<>();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AlarmList getInstance() {
        if (sAlarmList == null) {
            sAlarmList = new AlarmList();
        }

        return sAlarmList;
    }

    /*********************************
     * Getter
     *********************************/
    public ArrayList<AlarmModel> getAlarms() {
        // Returns the internal list itself rather than a copy, so changes made by callers change
        // the shared state.
        return mAlarms;
    }

    /*********************************
     * Methods
     *********************************/
    public void loadPreferenceToAlarmList(Context context) {
        try {
            // Clearing first means calling the load again replaces the entries instead of adding
            // duplicates.
            mAlarms.clear();

            String jArrayAlarmList = CCUtil.getAlarmListFromPreference(context);

            // If the stored string is empty, the list stays empty after the clear.
            if (!jArrayAlarmList.isEmpty()) {
                JSONArray jAlarmList = new JSONArray(jArrayAlarmList);

                for (int i = 0; i < jAlarmList.length(); i++) {
                    JSONObject jAlarm = jAlarmList.getJSONObject(i);
                    // The argument order follows the nine-argument constructor, which takes the
                    // request code before the alarm list. getString throws if a key is missing,
                    // which ends the load with only the earlier alarms added.
                    AlarmModel alarm = new AlarmModel(jAlarm.getString(AlarmModel.JSON_KEY_BUILDING_LEVEL),
                            jAlarm.getString(AlarmModel.JSON_KEY_BUILDING_NAME),
                            jAlarm.getString(AlarmModel.JSON_KEY_RESOURCE_TYPE),
                            jAlarm.getString(AlarmModel.JSON_KEY_COST),
                            jAlarm.getString(AlarmModel.JSON_KEY_DUE_DATE),
                            jAlarm.getString(AlarmModel.JSON_KEY_IMAGE_FILE_NAME),
                            jAlarm.getString(AlarmModel.JSON_KEY_ALARM_REQUEST_CODE),
                            jAlarm.getString(AlarmModel.JSON_KEY_ALARM_LIST),
                            jAlarm.getString(AlarmModel.JSON_KEY_ALARM_RELEASE_TIME));

                    mAlarms.add(alarm);
                }

                // Expired alarms are released only once the whole list is loaded, because each
                // release saves the whole in-memory list.
                for (AlarmModel alarm : new ArrayList<>(mAlarms)) {
                    String releaseTime = alarm.getAlarmReleaseTime();
                    // Current time minus the stored release time. For example, a release time of
                    // 1000 ms and a current time of 1500 ms give 500, so that alarm is released. A
                    // release time that is not numeric throws NumberFormatException, which the
                    // catch below does not handle.
                    Long remainTime = System.currentTimeMillis() - Long.valueOf(releaseTime);

                    // remainTime 이 음수이므로 지금 - 묶여있는시간으로 계산함.
                    if (0 < remainTime) {
                        // 알람 해제해야되는 시간을 지났습니다. 알람을 초기상태로 만들겠습니다.
                        AlarmControl.releaseAlarm(context, alarm);
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error is only printed, so the list keeps whatever was added before the
            // failure.
            e.printStackTrace();
        }
    }
}
