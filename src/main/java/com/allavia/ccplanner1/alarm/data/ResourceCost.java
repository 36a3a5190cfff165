/*
 * Pairs a resource type byte with an integer amount and can give the type's display name.
 */
package com.allavia.ccplanner1.alarm.data;

public class ResourceCost {
    public static final byte RESOURCE_TYPE_GOLD = 0;
    public static final byte RESOURCE_TYPE_ELIXER = 1;
    public static final byte RESOURCE_TYPE_DARK_ELIXER = 2;

    private byte mType;
    private int mCost;

    public ResourceCost(byte type, int cost) {
        this.mType = type;
        this.mCost = cost;
    }

    /*****************************
     getter
     *****************************/
    public byte getType() {
        return mType;
    }

    /**
     * Any value other than 0 or 1 falls into the last branch, so a type of 5 also returns "Dark
     * Elixer".
     */
    public String getTypeToString() {
        if (mType == RESOURCE_TYPE_GOLD) {
            return "Gold";
        } else if (mType == RESOURCE_TYPE_ELIXER) {
            return "Elixer";
        } else {
            return "Dark Elixer";
        }
    }

    /*****************************
     setter
     *****************************/
    public void setType(byte type) {
        this.mType = type;
    }

    public int getCost() {
        return mCost;
    }

    public void setCost(int cost) {
        this.mCost = cost;
    }

}
