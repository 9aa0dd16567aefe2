package com.taltator.ibpct.model.room.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

/**
 * A bound device with the groups of its cateId.
 */
public class DeviceAndGroupInfo {

    @Embedded
    public DeviceInfo deviceInfo;

    @Relation(parentColumn = "cateId", entityColumn = "groupId")
    public List<DeviceGroup> deviceGroupList;
}
