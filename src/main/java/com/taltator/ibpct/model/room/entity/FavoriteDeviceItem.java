/*
 * Room table of favourite entries, one row per device channel placed in a favourites group. Room
 * reads and writes the private fields through the getters and setters, and FavoriteAll gathers
 * these rows under their group.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A device channel in a favourites group; source 1 bound, 2 IP, 3 SN.
 */
@Entity
public class FavoriteDeviceItem {

    /**
     * Leave it at 0 on insert and Room assigns the next id, so a new entry needs no id of its own.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;

    /**
     * Points at FavoriteGroup.id and is the column FavoriteAll joins on. No foreign key enforces
     * it here.
     */
    private long favoriteGroupId;

    private String deviceId;

    /**
     * The channel number is an int here, unlike the text channel of EffectiveOrderDeviceChannel.
     */
    private int channel;

    private String deviceName;

    private int source;

    private String userId;

    private long createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFavoriteGroupId() {
        return favoriteGroupId;
    }

    public void setFavoriteGroupId(long favoriteGroupId) {
        this.favoriteGroupId = favoriteGroupId;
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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
