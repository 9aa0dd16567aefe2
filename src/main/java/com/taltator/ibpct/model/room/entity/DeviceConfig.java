/*
 * Caches response text per device, channel and url; the three-part key keeps one data string per
 * request url on each channel, so storing a newer answer for the same url hits the old row.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A cached answer of a device HTTP request, per device channel and url.
 */
@Entity(primaryKeys = {"deviceId", "channel", "url"})
public class DeviceConfig {

    @NonNull
    private String deviceId = "";

    private int channel;

    // The whole url string is part of the key, so urls differing in any character are cached
    // apart.
    @NonNull
    private String url = "";

    private String data;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
