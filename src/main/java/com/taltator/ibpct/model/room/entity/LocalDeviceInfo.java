package com.taltator.ibpct.model.room.entity;

/**
 * Per-channel local data for one device, identified by deviceId and channel.
 */
public class LocalDeviceInfo {
    public String deviceId;//设备ID

    public int channel;

    public String localDeviceAlarmPic;
}
