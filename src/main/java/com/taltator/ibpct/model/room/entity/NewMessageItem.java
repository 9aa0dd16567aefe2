/*
 * Gson model of one alarm event. The annotations map the snake_case JSON names onto the fields,
 * while channel matches its JSON name directly.
 */
package com.taltator.ibpct.model.room.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One alarm event as get-alarm-info answers it.
 */
public class NewMessageItem {
    @SerializedName("am_id")
    public String amId;
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("device_name")
    public String deviceName;
    public int channel;
    @SerializedName("type_name")
    public String typeName;
    @SerializedName("alarm_time")
    public long alarmTime;
}
