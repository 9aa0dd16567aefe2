package com.taltator.ibpct.model.room.entity;

/**
 * One record per userId and deviceId pair, holding closeTime.
 */
public class NvrCloudAdTag {
    public String userId;
    public String deviceId;
    public long closeTime;
}
