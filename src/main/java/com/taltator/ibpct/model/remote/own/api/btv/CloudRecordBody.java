/*
 * Gson payload pairing an order id, keyed cso_id, with feature strings.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudRecordBody {

    @SerializedName("cso_id")
    public String orderId;

    @SerializedName("features")
    public List<String> features;

}
