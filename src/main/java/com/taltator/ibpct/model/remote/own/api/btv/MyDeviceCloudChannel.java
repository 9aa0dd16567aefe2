/*
 * Gson maps one cloud channel entry onto these fields; the JSON key device_model fills the field
 * named channelModel.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

public class MyDeviceCloudChannel {
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("channel_name")
    public String channelName;
    @SerializedName("channel")
    public int channel;
    @SerializedName("device_model")
    public String channelModel;
}
