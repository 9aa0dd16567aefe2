package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * Cached cloud page data of a device channel.
 */
@Entity(primaryKeys = {"deviceId", "channelId"})
public class CloudPageItem {

    @NonNull
    public String deviceId = "";

    public int channelId;

    public String data;
}
