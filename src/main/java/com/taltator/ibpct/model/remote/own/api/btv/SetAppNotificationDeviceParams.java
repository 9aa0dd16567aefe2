/*
 * Device-level push request body; it uses the same device_level_configs key as
 * SetAppNotificationChannelParams, but holds flat SetAppNotificationDeviceItem entries.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SetAppNotificationDeviceParams {
    @SerializedName("device_level_configs")
    public List<SetAppNotificationDeviceItem> setAppNotificationDeviceItem;
}
