/*
 * Channel-level push setting: a channel number and its push_switch value, nested inside
 * SetAppNotificationDeviceItem2.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

public class SetAppNotificationChannelItem {
    public int channel;
    @SerializedName("push_switch")
    public int pushSwitch;
}
