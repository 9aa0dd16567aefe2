package com.taltator.ibpct.model.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A cloud video of a device channel.
 */
@Entity
public class BtvCloudVideo {

    @PrimaryKey(autoGenerate = true)
    public long id;

    public String deviceId;

    public int channelId;
}
