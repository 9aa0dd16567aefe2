package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * The days of a month that hold cloud video for a device channel.
 */
@Entity(primaryKeys = {"deviceId", "channel"})
public class CloudVideoDateInMonth {

    @NonNull
    public String deviceId = "";

    public int channel;

    public String dateString;
}
