package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of deleteShareUser: the device and the user whose share ends.
 */
public class DeleteShareBody {

    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("user_id")
    public String userId;
}
