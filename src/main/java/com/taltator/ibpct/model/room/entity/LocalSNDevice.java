/*
 * Room query result that pairs an SNDeviceInfo with every LocalDeviceInfo row sharing its
 * deviceId.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

public class LocalSNDevice {
    @Embedded
    public SNDeviceInfo snDeviceInfo;

    @Relation(parentColumn = "deviceId", entityColumn = "deviceId")
    public List<LocalDeviceInfo> localDeviceInfoList;
}
