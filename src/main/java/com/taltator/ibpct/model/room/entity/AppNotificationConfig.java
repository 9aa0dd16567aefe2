/*
 * Stores per-user notification settings as one Room row per userId, filled by Gson from the keys
 * master_switch, min_push_interval and system_notice_switch.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity
public class AppNotificationConfig {
    @SerializedName("master_switch")
    public int masterSwitch;
    @SerializedName("min_push_interval")
    public int minPushInterval;
    @SerializedName("system_notice_switch")
    public int systemNoticeSwitch;
    @PrimaryKey
    @NonNull
    public String userId;
}
