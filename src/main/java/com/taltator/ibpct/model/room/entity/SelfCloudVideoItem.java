/*
 * Serves both as the Gson model of one event in an answer and as a Room row keyed by amId, so a
 * parsed object can be stored as it is. chooseStatus holds the selection made in the app.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * One alarm event or cloud clip of a device channel; amId is its id.
 */
@Entity
public class SelfCloudVideoItem {

    @PrimaryKey
    @NonNull
    @SerializedName("am_id")
    public String amId = "";

    /**
     * deviceId, channel, chooseStatus and userId have no SerializedName, so Gson matches them by
     * their field names.
     */
    public String deviceId;

    public int channel;

    @SerializedName("pic")
    public String pic;

    @SerializedName("type")
    public int type;

    /**
     * Seconds.
     */
    @SerializedName("alarm_time")
    public long alarmTime;

    @SerializedName("is_read")
    public int isRead;

    @SerializedName("event_id")
    public String eventId;

    @SerializedName("type_name")
    public String typeName;

    @SerializedName("device_name")
    public String deviceName;

    @SerializedName("device_model")
    public String deviceModel;

    @SerializedName("have_videotape")
    public int haveVideotape;

    /**
     * 1 chosen.
     */
    public int chooseStatus;

    public String userId;
}
