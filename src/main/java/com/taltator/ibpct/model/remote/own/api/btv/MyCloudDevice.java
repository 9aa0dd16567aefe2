/*
 * Gson model of a device's model, id, name and MyDeviceCloudChannel list, mapped to snake_case
 * keys like channel_list.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyCloudDevice {

    @SerializedName("device_model")
    public String deviceModel;

    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("device_name")
    public String deviceName;

    @SerializedName("channel_list")
    public List<MyDeviceCloudChannel> cloudChannels;

}
