/*
 * Holds one clan-war alarm, with every value stored as a String, and converts it to a JSONObject
 * and back. The four-argument constructor builds a new alarm: it makes one random request code for
 * each "/"-separated entry in alarmList and sets the release time to the current time plus dueDate
 * in milliseconds. The six-argument constructor restores saved values as they are. warType records
 * whether the alarm belongs to the preparation day or the war day, and it is saved under its own
 * key next to the shared ones.
 */
package com.allavia.ccplanner1.alarm.data;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alarm 데이터를 관리하는 클래스
 */
public class ClanWarAlarmModel {
    // JSON KEY
    public static final String JSON_KEY_DUE_DATE = "dueDate";
    public static final String JSON_KEY_IMAGE_FILE_NAME = "imageFileName";
    public static final String JSON_KEY_ALARM_LIST = "alarmList";
    /**
     * The key under which the TYPE_PREPARING_DAY or TYPE_WAR_DAY value is saved.
     */
    public static final String JSON_KEY_ALARM_WAR_TYPE = "warType";
    public static final String JSON_KEY_ALARM_REQUEST_CODE = "alarmRequestCode";
    public static final String JSON_KEY_ALARM_RELEASE_TIME = "alarmReleaseTime";

    // Static Strings
    public static final String TYPE_PREPARING_DAY = "preparing";
    /**
     * One of the two values expected in warType. The constructors do not check the value they are
     * given.
     */
    public static final String TYPE_WAR_DAY = "war";
    public static final String STRING_REMAIN_TIME = "remainTime";

    /*********************************
     * Member variables
     *********************************/
    private String dueDate;           // 완료 시간
    private String imageFileName;     // Image file name
    private String alarmList;          // 알람 간격
    private String warType; // Clan BattleDay에 따른 Alarm, "preparing", "war";
    private String alarmReleaseTime; // 알람이 해제 되는 시간  "밀리세컨"

    /**
     * A "/"-separated list of random ints, one for each alarmList entry.
     */
    private String alarmRequestCode;

    /*********************************
     * Constructors
     *********************************/
    public ClanWarAlarmModel(String dueDate, String imageFileName, String alarmList, String warType) {
        // 생성할 때
        this.dueDate = dueDate;
        this.imageFileName = imageFileName;
        this.alarmList = alarmList;
        this.warType = warType;

        // "5/15/60" splits into three pieces, so three codes are joined by two slashes. An empty
        // string still gives one code.
        String[] alarms = alarmList.split("/");
        String requestCodes = "";
        for (int i = 0; i < alarms.length; i++) {
            Random r = new Random();

            requestCodes += r.nextInt();

            if (i + 1 < alarms.length) {
                // 맨 마지막 리퀘스트 코드 전에는 / 가들어감.
                requestCodes += "/";
            }
        }
        setAlarmRequestCode(requestCodes);

        // 현재 시간(ms) + dueTime을 계산.
        long releaseTime = System.currentTimeMillis() + Long.valueOf(dueDate);

        // dueDate has to parse as a long in milliseconds. For example, "3600000" sets the release
        // time one hour after construction.
        setAlarmReleaseTime(String.valueOf(releaseTime));
    }

    /**
     * Restores a saved alarm. Note that the request code comes before alarmList in this parameter
     * order.
     */
    public ClanWarAlarmModel(String dueDate, String imageFileName, String alarmRequestCode, String alarmList, String warType, String alarmReleaseTime) {
        this.dueDate = dueDate;
        this.imageFileName = imageFileName;
        this.alarmRequestCode = alarmRequestCode;
        this.alarmList = alarmList;
        this.warType = warType;
        this.alarmReleaseTime = alarmReleaseTime;
    }

    /*********************************
     * Getter
     *********************************/
    public String getDueDate() {
        return dueDate;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public String getAlarmRequestCode() {
        return alarmRequestCode;
    }

    public String getAlarmList() {
        return alarmList;
    }

    public String getWarType() {
        return warType;
    }

    public String getAlarmReleaseTime() {
        return alarmReleaseTime;
    }

    /*********************************
     * Setter
     *********************************/
    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public void setAlarmRequestCode(String requestCode) {
        this.alarmRequestCode = requestCode;
    }

    public void setAlarmList(String alarmList) {
        this.alarmList = alarmList;
    }

    public void setWarType(String warType) {
        this.warType = warType;
    }

    public void setAlarmReleaseTime(String alarmReleaseTime) {
        this.alarmReleaseTime = alarmReleaseTime;
    }

    /*********************************
     * Methods
     *********************************/
    public JSONObject getJsonObject() {
        // The keys written here are the ones the loader must read back. If any put fails, null is
        // returned.
        JSONObject jObject = new JSONObject();
        try {
            jObject.put(JSON_KEY_DUE_DATE, this.dueDate);
            jObject.put(JSON_KEY_IMAGE_FILE_NAME, this.imageFileName);
            jObject.put(JSON_KEY_ALARM_REQUEST_CODE, this.alarmRequestCode);
            jObject.put(JSON_KEY_ALARM_LIST, this.alarmList);
            jObject.put(JSON_KEY_ALARM_WAR_TYPE, this.warType);
            jObject.put(JSON_KEY_ALARM_RELEASE_TIME, this.alarmReleaseTime);
        } catch (JSONException e) {
            e.printStackTrace();
            jObject = null;
        }

        return jObject;
    }
}
