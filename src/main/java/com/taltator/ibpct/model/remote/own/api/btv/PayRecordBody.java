/*
 * Gson-mapped pay record body: an int read from status_type and a list of feature strings.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayRecordBody {
    @SerializedName("status_type")
    public int status;
    @SerializedName("features")
    public List<String> features;
}
