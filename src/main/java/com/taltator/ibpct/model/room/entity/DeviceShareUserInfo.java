/*
 * One row per share entry, keyed by a generated id rather than by user or device, so the same user
 * and device pair can appear twice. ShareDao reads by deviceId and deletes by deviceId or id.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One user a device is shared with.
 */
@Entity
public class DeviceShareUserInfo {

    /**
     * 0 until inserted; Room then generates the key, which delete(long) in ShareDao needs.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;

    private String userId;

    private String emailAddr;

    private String realName;

    private String nickName;

    private String userName;

    private String userImg;

    private String deviceId;

    /**
     * The empty-string default sits in the table schema and applies to SQL inserts that omit the
     * column; a new Java object still starts with null, and Room writes that null.
     */
    @ColumnInfo(defaultValue = "''")
    public String channelJsonStr;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmailAddr() {
        return emailAddr;
    }

    public void setEmailAddr(String emailAddr) {
        this.emailAddr = emailAddr;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
