/*
 * Device entry for channel-level settings: a device id plus channel_level_configs, the
 * SetAppNotificationChannelItem list, with no push_switch of its own as
 * SetAppNotificationDeviceItem has.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SetAppNotificationDeviceItem2 {
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("channel_level_configs")
    public List<SetAppNotificationChannelItem> channelConfigList;
}
