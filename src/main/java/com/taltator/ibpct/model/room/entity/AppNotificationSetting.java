/*
 * Plain Gson container, not a Room entity, for a response holding one user-level config and a list
 * of device-level configs.
 */
package com.taltator.ibpct.model.room.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppNotificationSetting {
    @SerializedName("user_level_configs")
    public AppNotificationConfig appNotificationConfig;
    @SerializedName("device_level_configs")
    public List<AppNotificationDeviceConfig> appNotificationDeviceConfig;
}
