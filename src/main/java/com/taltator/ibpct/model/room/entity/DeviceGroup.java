/*
 * Groups are keyed per account, so the same groupId can exist once for each userId;
 * AllDeviceAndGroup and DeviceAndGroupInfo join groupId to DeviceInfo.cateId.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A device group of an account; group 1 is the default group.
 */
@Entity(primaryKeys = {"userId", "groupId"})
public class DeviceGroup {

    private long groupId;

    private String groupName;

    // Non-null key column starting empty so a fresh object meets the NOT NULL rule.
    @NonNull
    private String userId = "";

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
