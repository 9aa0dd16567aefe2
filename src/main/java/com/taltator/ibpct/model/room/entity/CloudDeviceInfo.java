package com.taltator.ibpct.model.room.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

/**
 * A bound device with its channels, for the cloud pages.
 */
public class CloudDeviceInfo {

    @Embedded
    public DeviceInfo deviceInfo;

    @Relation(parentColumn = "deviceId", entityColumn = "deviceId")
    public List<ChannelInfo> channelInfoList;
}
