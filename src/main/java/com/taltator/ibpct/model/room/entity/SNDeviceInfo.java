/*
 * Room table of devices added by serial number, one row per deviceId, with login account,
 * password, channel count and source. isIPC tells a camera from a recorder by the channel count.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A device added by serial number.
 */
@Entity
public class SNDeviceInfo {

    @PrimaryKey
    @NonNull
    private String deviceId = "";

    private String deviceName;

    private String account;

    private String password;

    private int channelSum;

    /**
     * Stored as given, and this class sets no value of its own. FavoriteDeviceItem's comment uses
     * 3 for SN devices.
     */
    private int source;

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

    public int getChannelSum() {
        return channelSum;
    }

    public void setChannelSum(int channelSum) {
        this.channelSum = channelSum;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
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
        // Example: channelSum 1 gives true and 8 gives false, and 0 also counts as a camera.
        return channelSum <= 1;
    }
}
