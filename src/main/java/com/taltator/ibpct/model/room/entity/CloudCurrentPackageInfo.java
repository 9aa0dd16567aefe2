/*
 * Stores the package record of one device channel, with its iotId, status, name, order times,
 * service days and video count. The key deviceId plus channel allows one row per channel, so a
 * newer record collides with the old one.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * The cloud package currently in force on a device channel.
 */
@Entity(primaryKeys = {"deviceId", "channel"})
public class CloudCurrentPackageInfo {

    private String iotId;

    private int status;

    private String packageName;

    // orderStartTime and orderEndTime are int, so they hold at most 2,147,483,647; a millisecond
    // epoch time does not fit.
    private int orderStartTime;

    private int orderEndTime;

    private int serviceDay;

    private int videoNum;

    // Non-null key column, starting as an empty string so a fresh object meets the NOT NULL rule;
    // setDeviceId must not be given null.
    @NonNull
    private String deviceId = "";

    private int channel;

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getOrderStartTime() {
        return orderStartTime;
    }

    public void setOrderStartTime(int orderStartTime) {
        this.orderStartTime = orderStartTime;
    }

    public int getOrderEndTime() {
        return orderEndTime;
    }

    public void setOrderEndTime(int orderEndTime) {
        this.orderEndTime = orderEndTime;
    }

    public int getServiceDay() {
        return serviceDay;
    }

    public void setServiceDay(int serviceDay) {
        this.serviceDay = serviceDay;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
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
}
