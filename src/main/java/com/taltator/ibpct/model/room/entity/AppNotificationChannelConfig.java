/*
 * Stores one channel's notification switches as a Room row keyed by device id plus channel number.
 * Gson maps the snake_case JSON keys; deviceId and userId have no serialized name and keep their
 * field names.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

import com.google.gson.annotations.SerializedName;

@Entity(primaryKeys = {"deviceId", "channel"})
public class AppNotificationChannelConfig {
    @SerializedName("push_switch")
    public int pushSwitch;
    @NonNull
    public String deviceId;
    public int channel;
    @SerializedName("effective_switch")
    public int effectiveSwitch;
    @SerializedName("channel_name")
    public String channelName;
    public String userId;
}
