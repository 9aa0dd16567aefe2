/*
 * Room result holder pairing a DeviceInfo row with every ChannelInfo row of the same deviceId.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

/**
 * A bound device with its channels.
 */
public class BindDeviceInfo {

    @Embedded
    public DeviceInfo deviceInfo;

    @Relation(parentColumn = "deviceId", entityColumn = "deviceId")
    public List<ChannelInfo> channelInfoList;
}
