package com.taltator.ibpct.model.room.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of getAppVersionInfo: the latest app version and its notes.
 */
public class AppVersionInfo {
    @SerializedName("version_code")
    public int versionCode;
    @SerializedName("version_name")
    public String versionName;
    @SerializedName("content")
    public String content;
}
