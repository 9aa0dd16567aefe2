package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A channel of a SupportCloudDevice; channel is 0-based.
 */
@Entity(primaryKeys = {"deviceId", "channel"})
public class SupportCloudDeviceChannel {

    @NonNull
    public String deviceId = "";

    public int channel;

    public String channelName;
}
