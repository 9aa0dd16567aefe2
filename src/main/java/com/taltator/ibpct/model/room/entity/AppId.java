package com.taltator.ibpct.model.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * FCM and app UUID registration state, one row (id 2006) read by AppConfigDao.
 */
@Entity
public class AppId {

    /**
     * AppConfigDao reads WHERE id = 2006, so every instance starts with that key.
     */
    @PrimaryKey
    public int id = 2006;

    private String fcmUUID;

    private String fcmToken;

    private String appUUID;

    private int setFcmStatus;

    public String getFcmUUID() {
        return fcmUUID;
    }

    public void setFcmUUID(String fcmUUID) {
        this.fcmUUID = fcmUUID;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public String getAppUUID() {
        return appUUID;
    }

    public void setAppUUID(String appUUID) {
        this.appUUID = appUUID;
    }

    public int getSetFcmStatus() {
        return setFcmStatus;
    }

    public void setSetFcmStatus(int setFcmStatus) {
        this.setFcmStatus = setFcmStatus;
    }
}
