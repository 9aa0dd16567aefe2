/*
 * Room query result that pairs an IpDirectDevice with every LocalDeviceInfo row whose deviceId
 * equals the device's deviceId column.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

public class LocalIpDevice {

    @Embedded
    public IpDirectDevice ipDirectDevice;

    @Relation(parentColumn = "deviceId", entityColumn = "deviceId")
    public List<LocalDeviceInfo> localDeviceInfoList;
}
