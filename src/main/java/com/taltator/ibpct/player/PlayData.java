/*
 * Room row telling what the player slot at one position plays. Every field is a bare getter and
 * setter pair with no checks, so nulls and any int values pass through as given.
 */
package com.taltator.ibpct.player;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * What the player at a position plays.
 */
@Entity
public class PlayData {

    /**
     * As the primary key, a position maps to at most one row in the table.
     */
    @PrimaryKey
    private int position;

    /**
     * An int here, while PlayerItem holds its play type as a String.
     */
    private int playType;

    private String title;

    /**
     * May be null, since nothing here requires a device.
     */
    private String deviceId;

    private int channel;

    private int source;

    private int playStatus;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }
}
