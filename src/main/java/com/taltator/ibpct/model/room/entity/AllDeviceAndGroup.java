package com.taltator.ibpct.model.room.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

/**
 * A device group with the bound devices filed under it.
 */
public class AllDeviceAndGroup {

    @Embedded
    public DeviceGroup deviceGroup;

    @Relation(parentColumn = "groupId", entityColumn = "cateId")
    public List<DeviceInfo> bindDeviceInfoList;
}
