package com.taltator.ibpct.model.room.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One product version of the cloud package page (an entry of CustomCloudPageItem.data's "data"
 * array): its banner texts and its menus of packages.
 */
public class SelfCloudPackage {
    /**
     * "1" to "4"; picks the banner background, and page i of the banner shows version i+1.
     */
    @SerializedName("version_id")
    public String versionId;

    @SerializedName("version_name")
    public String versionName;

    @SerializedName("tap_dec1")
    public String tapDec1;

    @SerializedName("tap_dec2")
    public String tapDec2;

    public List<SelfCloudPackageMenu> data;
}
