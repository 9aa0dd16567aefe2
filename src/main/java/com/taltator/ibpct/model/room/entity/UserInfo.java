/*
 * Room table of user profiles keyed by userId, also parsed from login answers, which can carry a
 * session cookie that Room leaves out of the table. Room reads the public phoneNumber and
 * emailAddr fields directly and the private fields through their accessors. emailAddr has a getter
 * only, and phoneNumber has neither getter nor setter.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * User profile, one row per userId. The login calls of the cloud service return it too.
 */
@Entity
public class UserInfo {

    /**
     * One row per user. LoginRecordInfo joins a LoginAccount to this row on userId.
     */
    @PrimaryKey
    @NonNull
    private String userId = "";

    public String phoneNumber;

    public String emailAddr;

    private String realName;

    private String nickName;

    private String userImgUrl;

    private String country;

    /**
     * Per-user hosts. LoginInfo keeps the hosts of the current session separately as btvHost and
     * aliluyaHost.
     */
    private String btvHost;

    private String aliHost;

    private String aliLuyaUserId;

    private String aliCode;

    private String aliCountry;

    private String aliAreaId;

    /**
     * Session cookie from a login answer; not stored in the table.
     */
    @Ignore
    private String cookie;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmailAddr() {
        return emailAddr;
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

    public String getUserImgUrl() {
        return userImgUrl;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getBtvHost() {
        return btvHost;
    }

    public void setBtvHost(String btvHost) {
        this.btvHost = btvHost;
    }

    public String getAliHost() {
        return aliHost;
    }

    public void setAliHost(String aliHost) {
        this.aliHost = aliHost;
    }

    public String getAliLuyaUserId() {
        return aliLuyaUserId;
    }

    public void setAliLuyaUserId(String aliLuyaUserId) {
        this.aliLuyaUserId = aliLuyaUserId;
    }

    public String getAliCode() {
        return aliCode;
    }

    public void setAliCode(String aliCode) {
        this.aliCode = aliCode;
    }

    public String getAliCountry() {
        return aliCountry;
    }

    public void setAliCountry(String aliCountry) {
        this.aliCountry = aliCountry;
    }

    public String getAliAreaId() {
        return aliAreaId;
    }

    public void setAliAreaId(String aliAreaId) {
        this.aliAreaId = aliAreaId;
    }

    /**
     * Set only on objects built from a login answer or through setCookie. A row read back from
     * Room has null here because the value has no column.
     */
    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
