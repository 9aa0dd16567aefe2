/*
 * Gson writes these fields as device_id, channel and life_cycle; days carries the life_cycle value
 * as text.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

/**
 * One device channel in set-order-device's set_device_list / cancel_device_list.
 */
public class DeviceCloudInfo {
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("channel")
    public int channel;
    @SerializedName("life_cycle")
    public String days;
}
