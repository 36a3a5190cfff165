/*
 * Stores one building's id, its name, the level the user chose for it, and its maximum level. It
 * is a plain holder whose values are set through the constructors and setters and are never
 * checked.
 */
package com.allavia.ccplanner1.data;

/**
 * 유저의 빌딩 마스터별 레벨을 저장해놓는 데이터이다.
 */
public class CCUserBuildingLevel {
    private final String TAG = "CCUserBuildingLevel";

    private int mId;
    // 빌딩 마스터 이름
    private String mBuildingName;

    // 유저가 설정할 빌딩 레벨
    private int mUserLevel;

    // 빌딩의 최대 레벨
    private int mMaxLevel;

    // Constructor
    public CCUserBuildingLevel(int id, String name, int maxLevel) {
        // mUserLevel is not passed in, so it starts at 0 until setUserLevel is called.
        this.mId = id;
        this.mBuildingName = name;
        this.mMaxLevel = maxLevel;
    }
    /**
     * Takes the user level directly. Nothing checks it against maxLevel.
     */
    public CCUserBuildingLevel(int id, String name, int level, int maxLevel) {
        this.mId = id;
        this.mBuildingName = name;
        this.mUserLevel = level;
        this.mMaxLevel = maxLevel;
    }

    // Getter & Setter
    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getBuildingName() {
        return mBuildingName;
    }

    public void setBuildingName(String mBuildingName) {
        this.mBuildingName = mBuildingName;
    }

    public int getUserLevel() {
        return mUserLevel;
    }

    public void setUserLevel(int mUserLevel) {
        this.mUserLevel = mUserLevel;
    }

    public int getMaxLevel() {
        return mMaxLevel;
    }

    public void setMaxLevel(int mMaxLevel) {
        this.mMaxLevel = mMaxLevel;
    }

    // Methods
    public void printData() {
    }
}
