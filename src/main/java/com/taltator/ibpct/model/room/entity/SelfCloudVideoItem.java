package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One alarm event or cloud clip of a device channel; amId is its id.
 */
@Entity
public class SelfCloudVideoItem {

    @PrimaryKey
    @NonNull
    public String amId = "";

    public String deviceId;

    public int channel;

    public String pic;

    public int type;

    /**
     * Seconds.
     */
    public long alarmTime;

    public int isRead;

    public String eventId;

    public String typeName;

    public String deviceName;

    public String deviceModel;

    public int haveVideotape;

    /**
     * 1 chosen.
     */
    public int chooseStatus;

    public String userId;
}
