/*
 * Room table of devices reached directly by IP address and port, one row per deviceId, holding
 * login account, password and channel count. isIPC derives the device kind from that count alone.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A device added by IP address and port.
 */
@Entity
public class IpDirectDevice {

    /**
     * The primary key, so inserting a second device with the same deviceId conflicts with the
     * first row.
     */
    @PrimaryKey
    @NonNull
    private String deviceId = "";

    private String deviceName;

    private String ip;

    private int port;

    private String account;

    private String password;

    /**
     * The only input isIPC reads.
     */
    private int channelNum;

    private long createTime;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * A device with one channel (or none recorded) is a camera; more channels make it a recorder.
     */
    public boolean isIPC() {
        // Example: channelNum 0 or 1 gives true and 4 gives false, and a negative count also
        // counts as a camera.
        return channelNum <= 1;
    }
}
