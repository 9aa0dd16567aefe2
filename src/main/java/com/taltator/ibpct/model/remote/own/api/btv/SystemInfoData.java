/*
 * Gson mapping of the attributes object inside a SystemInfoItem: device id and name, channel,
 * cso_id into orderId, days_until_expiration as a whole number, and the fo_no and fo_type values.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

public class SystemInfoData {
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("device_name")
    public String deviceName;
    @SerializedName("channel")
    public int channel;
    @SerializedName("cso_id")
    public String orderId;
    @SerializedName("days_until_expiration")
    public int days;
    @SerializedName("fo_no")
    public String fNo;
    @SerializedName("fo_type")
    public int fType;
}
