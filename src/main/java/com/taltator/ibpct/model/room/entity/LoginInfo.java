/*
 * Room table that holds the login session as a single row. Every instance carries the same fixed
 * infoId, so writing a new session aims at the very row AppConfigDao reads back.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The current login session, one row (infoId 2006) read by AppConfigDao.
 */
@Entity
public class LoginInfo {

    /**
     * AppConfigDao reads WHERE infoId = 2006, so every instance starts with that key.
     */
    @PrimaryKey
    public int infoId = 2006;

    private String cookie;

    private String userId;

    /**
     * The hosts of the current session. UserInfo keeps per-user copies of hosts in btvHost and
     * aliHost, and nothing here keeps the two in step.
     */
    private String btvHost;

    private String aliluyaHost;

    /**
     * Stored exactly as the caller sets it, with no unit or clock applied in this class.
     */
    private long time;

    private int loginType;

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBtvHost() {
        return btvHost;
    }

    public void setBtvHost(String btvHost) {
        this.btvHost = btvHost;
    }

    public String getAliluyaHost() {
        return aliluyaHost;
    }

    public void setAliluyaHost(String aliluyaHost) {
        this.aliluyaHost = aliluyaHost;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
