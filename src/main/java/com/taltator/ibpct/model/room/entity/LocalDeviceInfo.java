package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Per-channel local data for one device, identified by deviceId and channel.
 */
@Entity
public class LocalDeviceInfo {
    @PrimaryKey
    @NonNull
    public String deviceId;//设备ID

    public int channel;

    public String localDeviceAlarmPic;
}
