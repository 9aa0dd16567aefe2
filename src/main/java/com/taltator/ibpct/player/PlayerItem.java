/*
 * Room row for one play-list entry, keyed by the pair of play type and position, so the same
 * position can hold a different device in each play type. It carries the device's id, channel,
 * kind, user id, model and source plus an account and password, all as bare getters and setters.
 */
package com.taltator.ibpct.player;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A play-list entry of a play type ("userId;N"); channel is 1-based.
 */
@Entity(primaryKeys = {"playType", "position"})
public class PlayerItem {

    // Room requires primary key columns to be non-null, and the empty-string default keeps a fresh
    // instance storable before setPlayType is called. Callers must not pass null to setPlayType.
    @NonNull
    private String playType = "";

    // Second half of the key; only the pair (playType, position) must be unique.
    private int position;

    private String deviceId;

    private int channel;

    /**
     * 1 IPC, 3 other.
     */
    private int deviceType;

    private String userId;

    private String deviceModel;

    private int source;

    private String account;

    private String password;

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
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

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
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
}
