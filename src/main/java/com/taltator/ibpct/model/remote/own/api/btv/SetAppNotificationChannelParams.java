/*
 * Channel-level push request body: device_level_configs holds SetAppNotificationDeviceItem2
 * entries, and each entry carries its own channel list.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SetAppNotificationChannelParams {
    @SerializedName("device_level_configs")
    public List<SetAppNotificationDeviceItem2> setAppNotificationDeviceItem;
}
