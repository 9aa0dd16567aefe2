package com.taltator.ibpct.model.room.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Per-device push settings, with each channel's settings nested under channel_level_configs.
 * userId keeps its Java field name in JSON.
 */
public class AppNotificationDeviceConfig {
    @SerializedName("device_id")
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
    public List<AppNotificationChannelConfig> channelConfigList;
    public String userId;
}
