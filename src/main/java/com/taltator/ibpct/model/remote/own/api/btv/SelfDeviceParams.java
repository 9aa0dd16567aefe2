package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Device filter of the alarm message list: a device and its channels (from 1).
 */
public class SelfDeviceParams {
    @SerializedName("device_id")
    public String deviceId;
    public List<Integer> channel;
}
