/*
 * A plain holder for one building level's data: the town hall level it needs, the time it takes,
 * its resource type and amount, its image file, and the building's maximum level. The fields are
 * only set and read, and no checks are made.
 */
package com.allavia.ccplanner1.data;

import com.allavia.ccplanner1.database.CCDatabaseInfo;

public class CCBuildingData {
    private String name;
    private int lv;
    private int townhall_lv_req;
    private int time_req;
    private CCDatabaseInfo.ResourceType resource_type;
    private int resource_req;
    private String image_file_name;
    /**
     * The constructor does not set this field, so it stays 0 until setMaxLv is called.
     */
    private int maxLv;

    public int getLv() {
        return lv;
    }

    public void setLv(int lv) {
        this.lv = lv;
    }

    /**
     * Leaves the String and enum fields null and the int fields 0, so the setters have to fill
     * them in.
     */
    public CCBuildingData() {
    }

    /**
     * Note the parameter order: lv comes last, after image_file_name, which differs from the field
     * order. maxLv is not set here.
     */
    public CCBuildingData(String name, int townhall_lv_req, int time_req, CCDatabaseInfo.ResourceType resource_type,
                          int resource_req, String image_file_name, int lv) {
        this.name = name;
        this.townhall_lv_req = townhall_lv_req;
        this.time_req = time_req;
        this.resource_type = resource_type;
        this.resource_req = resource_req;
        this.image_file_name = image_file_name;
        this.lv = lv;
    }

    public String getName() {
        return name;

    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTownhall_lv_req() {
        return townhall_lv_req;
    }

    public void setTownhall_lv_req(int townhall_lv_req) {
        this.townhall_lv_req = townhall_lv_req;
    }

    public int getTime_req() {
        return time_req;
    }

    public void setTime_req(int time_req) {
        this.time_req = time_req;
    }

    public CCDatabaseInfo.ResourceType getResource_type() {
        return resource_type;
    }

    public void setResource_type(CCDatabaseInfo.ResourceType resource_type) {
        this.resource_type = resource_type;
    }

    public int getResource_req() {
        return resource_req;
    }

    public void setResource_req(int resource_req) {
        this.resource_req = resource_req;
    }

    public String getImage_file_name() {
        return image_file_name;
    }

    public void setImage_file_name(String image_file_name) {
        this.image_file_name = image_file_name;
    }

    public int getMaxLv() {
        return maxLv;
    }

    public void setMaxLv(int maxLv) {
        this.maxLv = maxLv;
    }
}
