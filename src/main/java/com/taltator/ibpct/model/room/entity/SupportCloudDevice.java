package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A device of the account that may buy the basic cloud.
 */
@Entity(primaryKeys = {"userId", "deviceId"})
public class SupportCloudDevice {

    @NonNull
    public String deviceId = "";

    public String name;

    public String deviceModel;

    @NonNull
    public String userId = "";
}
