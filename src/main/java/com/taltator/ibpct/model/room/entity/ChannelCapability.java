/*
 * One row per device and channel: the composite key deviceId plus channel makes a second row for
 * the same channel collide with the first. BindDeviceCapability loads these rows by deviceId; each
 * field has a plain getter and setter.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * Capabilities of one channel of a device (element of the capability set's "chs"); channel is 0-based.
 */
@Entity(primaryKeys = {"deviceId", "channel"})
public class ChannelCapability {

    // Non-null key column; it starts as an empty string so a fresh object meets the NOT NULL rule.
    @NonNull
    private String deviceId = "";

    private int channel;

    private int channelAlertEnable;

    private int channelIntercomEnable;

    private int ptzEnable;

    public String getDeviceId() {
        return deviceId;
    }

    // Must not be given null, since the column is NOT NULL.
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getChannelAlertEnable() {
        return channelAlertEnable;
    }

    public void setChannelAlertEnable(int channelAlertEnable) {
        this.channelAlertEnable = channelAlertEnable;
    }

    public int getChannelIntercomEnable() {
        return channelIntercomEnable;
    }

    public void setChannelIntercomEnable(int channelIntercomEnable) {
        this.channelIntercomEnable = channelIntercomEnable;
    }

    public int getPtzEnable() {
        return ptzEnable;
    }

    public void setPtzEnable(int ptzEnable) {
        this.ptzEnable = ptzEnable;
    }
}
