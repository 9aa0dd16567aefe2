package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of getUserInfoListWhereDeviceShare: the device whose share users are listed.
 */
public class ShareUserBody {

    @SerializedName("device_id")
    public String deviceId;
}
