/*
 * Stores one bought package per row, keyed by user, device, channel and start time, so one channel
 * can hold several orders as long as their start times differ.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * One bought cloud package of a device channel.
 */
@Entity(primaryKeys = {"userId", "deviceId", "channel", "startTime"})
public class CloudOrderItem {

    // Non-null key columns, starting as empty strings so a fresh object meets the NOT NULL rule.
    @NonNull
    private String userId = "";

    @NonNull
    private String deviceId = "";

    private int channel;

    private String packageName;

    private int serviceCycle;

    private int status;

    // Part of the key: two orders of one user, device and channel with equal startTime collide.
    private int startTime;

    // startTime and endTime are int, capped at 2,147,483,647, so a millisecond epoch time does not
    // fit.
    private int endTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getServiceCycle() {
        return serviceCycle;
    }

    public void setServiceCycle(int serviceCycle) {
        this.serviceCycle = serviceCycle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
