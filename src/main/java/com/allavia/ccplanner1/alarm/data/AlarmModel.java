/*
 * Holds one building-upgrade alarm, with every value stored as a String, and converts it to a
 * JSONObject and back. The seven-argument constructor builds a new alarm: it creates one random
 * request code for each "/"-separated entry in alarmList and sets the release time to the current
 * time plus dueDate in milliseconds. The nine-argument constructor restores a saved alarm exactly
 * as stored, without creating new codes or times. getJsonObject writes the same nine keys that
 * AlarmList reads back into the nine-argument constructor, so the key constants and the two
 * methods have to stay in step.
 */
package com.allavia.ccplanner1.alarm.data;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alarm 데이터를 관리하는 클래스
 */
public class AlarmModel {
    // JSON KEY
    public static final String JSON_KEY_BUILDING_LEVEL = "buildingLevel";
    /**
     * These key strings are shared by getJsonObject and AlarmList's parsing, so renaming one makes
     * earlier saved data unreadable under the new key.
     */
    public static final String JSON_KEY_BUILDING_NAME = "buildingName";
    public static final String JSON_KEY_RESOURCE_TYPE = "resourceType";
    public static final String JSON_KEY_COST = "cost";
    public static final String JSON_KEY_DUE_DATE = "dueDate";
    public static final String JSON_KEY_IMAGE_FILE_NAME = "imageFileName";
    public static final String JSON_KEY_ALARM_LIST = "alarmList";
    public static final String JSON_KEY_ALARM_REQUEST_CODE = "alarmRequestCode";
    public static final String JSON_KEY_ALARM_RELEASE_TIME = "alarmReleaseTime";

    // Static string
    public static final String STRING_REMAIN_TIME = "remainTime";

    /*********************************
     * Member variables
     *********************************/
    private String buildingLevel;   // 필요한 건물 레벨
    private String buildingName;    // 이름
    private String resourceType;    // 돈 종류. 돈, 엘릭서, 다크엘릭서
    private String cost;            // 업그레이드에 필요한 재화 양
    private String dueDate;         // 완료 시간
    private String imageFileName;   // Image file name
    /**
     * A "/"-separated string whose number of entries sets how many request codes the constructor
     * creates.
     */
    private String alarmList;     // 알람 간격
    private String alarmReleaseTime; // 알람이 해제 되는 시간  "밀리세컨"

    /**
     * A "/"-separated list of random ints, one for each alarmList entry and in the same order.
     */
    private String alarmRequestCode;

    /*********************************
     * Constructors
     *********************************/
    public AlarmModel(String buildingLevel, String buildingName, String resourceType, String cost, String dueDate, String imageFileName, String alarmList) {
        this.buildingLevel = buildingLevel;
        this.buildingName = buildingName;
        this.resourceType = resourceType;
        this.cost = cost;
        this.dueDate = dueDate;
        this.imageFileName = imageFileName;
        this.alarmList = alarmList;

        // The number of pieces decides the number of codes. "10/30" gives two pieces, so the
        // result looks like "12345/-678". An empty alarmList still splits into one piece and gets
        // one code.
        String[] alarms = alarmList.split("/");
        String requestCodes = "";
        for (int i = 0; i < alarms.length; i++) {
            Random r = new Random();

            // nextInt can return any int, including negative values, and two codes are not checked
            // against each other.
            requestCodes += r.nextInt();

            if (i + 1 < alarms.length) {
                // 맨 마지막 리퀘스트 코드 전에는 / 가들어감.
                requestCodes += "/";
            }
        }
        // The request code is set before the release time because the release time depends only on
        // dueDate.
        setAlarmRequestCode(requestCodes);

        // 현재 시간(ms) + dueTime을 계산.
        long releaseTime = System.currentTimeMillis() + Long.valueOf(dueDate);

        // dueDate must be a whole number of milliseconds, or Long.valueOf throws. For example,
        // "60000" sets the release time one minute from now.
        setAlarmReleaseTime(String.valueOf(releaseTime));
    }

    /**
     * Used when reloading from JSON, so the stored request codes and release time are kept instead
     * of being made again.
     */
    public AlarmModel(String buildingLevel, String buildingName, String resourceType, String cost, String dueDate, String imageFileName, String alarmRequestCode, String alarmList, String alarmReleaseTime) {
        this.buildingLevel = buildingLevel;
        this.buildingName = buildingName;
        this.resourceType = resourceType;
        this.cost = cost;
        this.dueDate = dueDate;
        this.imageFileName = imageFileName;
        this.alarmRequestCode = alarmRequestCode;
        this.alarmList = alarmList;
        this.alarmReleaseTime = alarmReleaseTime;
    }

    /*********************************
     * Getter
     *********************************/

    public String getBuildingLevel() {
        return buildingLevel;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getCost() {
        return cost;
    }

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

    public String getAlarmReleaseTime() {
        return alarmReleaseTime;
    }

    /*********************************
     * Setter
     *********************************/
    public void setBuildingLevel(String buildingLevel) {
        this.buildingLevel = buildingLevel;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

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

    public void setAlarmReleaseTime(String alarmReleaseTime) {
        this.alarmReleaseTime = alarmReleaseTime;
    }

    /*********************************
     * Methods
     *********************************/
    public JSONObject getJsonObject() {
        // Returns null instead of a partly filled object if any put fails, so callers must check
        // for null.
        JSONObject jObject = new JSONObject();
        try {
            jObject.put(JSON_KEY_BUILDING_LEVEL, this.buildingLevel);
            jObject.put(JSON_KEY_BUILDING_NAME, this.buildingName);
            jObject.put(JSON_KEY_RESOURCE_TYPE, this.resourceType);
            jObject.put(JSON_KEY_COST, this.cost);
            jObject.put(JSON_KEY_DUE_DATE, this.dueDate);
            jObject.put(JSON_KEY_IMAGE_FILE_NAME, this.imageFileName);
            jObject.put(JSON_KEY_ALARM_REQUEST_CODE, this.alarmRequestCode);
            jObject.put(JSON_KEY_ALARM_LIST, this.alarmList);
            jObject.put(JSON_KEY_ALARM_RELEASE_TIME, this.alarmReleaseTime);
        } catch (JSONException e) {
            e.printStackTrace();
            jObject = null;
        }

        return jObject;

    }
}
