package com.taltator.ibpct.model.room.entity;

import com.google.gson.annotations.SerializedName;

/**
 * User-wide push settings. userId keeps its Java field name in JSON.
 */
public class AppNotificationConfig {
    @SerializedName("master_switch")
    public int masterSwitch;
    @SerializedName("min_push_interval")
    public int minPushInterval;
    @SerializedName("system_notice_switch")
    public int systemNoticeSwitch;
    public String userId;
}
