/*
 * Stores per-device notification settings in Room under a key of deviceId plus userId. Gson also
 * reads the nested channel configs into channelConfigList. @Ignore keeps that list out of the
 * table, so channel entries are not saved with this row.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Entity(primaryKeys = {"deviceId", "userId"})
public class AppNotificationDeviceConfig {
    @SerializedName("device_id")
    @NonNull
    public String deviceId;
    @SerializedName("device_name")
    public String deviceName;
    @SerializedName("push_switch")
    public int pushSwitch;
    @SerializedName("effective_switch")
    public int effectiveSwitch;
    @SerializedName("composition_type")
    public int compositionType;
    @SerializedName("channel_level_configs")
    @Ignore
    public List<AppNotificationChannelConfig> channelConfigList;
    @NonNull
    public String userId;
}
