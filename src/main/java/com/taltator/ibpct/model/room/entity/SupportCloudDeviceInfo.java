/*
 * A Room relation result that loads a SupportCloudDevice with the channel rows whose deviceId
 * matches, whatever userId the device row belongs to.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

/**
 * A SupportCloudDevice with its channels.
 */
public class SupportCloudDeviceInfo {

    @Embedded
    public SupportCloudDevice deviceInfo;

    @Relation(parentColumn = "deviceId", entityColumn = "deviceId")
    public List<SupportCloudDeviceChannel> channelInfoList;
}
