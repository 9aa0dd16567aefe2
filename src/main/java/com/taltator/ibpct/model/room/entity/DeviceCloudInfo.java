/*
 * Plain Gson target for a device's cloud storage plan, not a Room entity; deviceId and channel
 * carry no annotation, so Gson maps them by their own names.
 */
package com.taltator.ibpct.model.room.entity;

import com.google.gson.annotations.SerializedName;

public class DeviceCloudInfo {
    public String deviceId;
    @SerializedName("plan_status")
    public int planStatus;
    @SerializedName("is_free_plan")
    public int freePlan;
    @SerializedName("days_until_expiration")
    public int daysUntilExpiration;
    @SerializedName("days_since_expired")
    public int daysSinceExpired;
    public int channel;
}
