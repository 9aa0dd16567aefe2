package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * Cloud state of a device channel.
 */
@Entity(primaryKeys = {"deviceId", "channelId"})
public class CloudChannelBean {

    @NonNull
    public String deviceId = "";

    public int channelId;
}
