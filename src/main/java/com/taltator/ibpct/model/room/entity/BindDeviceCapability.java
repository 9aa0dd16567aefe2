/*
 * Room result holder: the DeviceInfo columns embedded, with the DeviceCapability and all
 * ChannelCapability rows sharing its deviceId loaded in further queries.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

/**
 * A bound device with its device and channel capabilities.
 */
public class BindDeviceCapability {

    @Embedded
    public DeviceInfo deviceInfo;

    /**
     * Single-object relation: Room fills one matching row, or null when none exists.
     */
    @Relation(parentColumn = "deviceId", entityColumn = "deviceId")
    public DeviceCapability deviceCapability;

    @Relation(parentColumn = "deviceId", entityColumn = "deviceId")
    public List<ChannelCapability> channelCapabilityList;
}
