/*
 * One device's push setting, a device id and a push_switch value, sent inside
 * SetAppNotificationDeviceParams.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

public class SetAppNotificationDeviceItem {
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("push_switch")
    public int pushSwitch;
}
