/*
 * One row per device; deviceId alone is the key and starts empty so a fresh object meets the NOT
 * NULL rule.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Cloud state of a device.
 */
@Entity
public class CloudDeviceBean {

    @PrimaryKey
    @NonNull
    public String deviceId = "";
}
