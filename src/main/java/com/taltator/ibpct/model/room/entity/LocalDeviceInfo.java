/*
 * Room row holding a local alarm picture for one device channel, keyed by deviceId and channel
 * together.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(primaryKeys = {"deviceId", "channel"})
public class LocalDeviceInfo {
    @NonNull
    public String deviceId;//设备ID

    public int channel;

    public String localDeviceAlarmPic;
}
