/*
 * Gson-mapped payload of channel, device id, order type and features; orderType uses the key
 * csp_order_type.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudPackageBody {

    @SerializedName("channel")
    public String channel;

    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("csp_order_type")
    public int orderType;

    @SerializedName("features")
    public List<String> features;

}
