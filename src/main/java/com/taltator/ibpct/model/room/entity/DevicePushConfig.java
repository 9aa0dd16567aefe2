/*
 * Gson target that pairs a device ID and name with a notification type code; not a Room entity.
 */
package com.taltator.ibpct.model.room.entity;

import com.google.gson.annotations.SerializedName;

public class DevicePushConfig {

    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("device_name")
    public String deviceName;
    @SerializedName("notification_type")
    public int type;


}
