package com.taltator.ibpct.model.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A cloud record of a device channel.
 */
@Entity
public class BtvCloudRecord {

    @PrimaryKey(autoGenerate = true)
    public long id;

    public String deviceId;

    public int channelId;
}
