/*
 * Room row keyed by deviceId, so each device keeps one closeTime and one userId.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class NvrCloudAdTag {
    public String userId;
    @PrimaryKey
    @NonNull
    public String deviceId;
    public long closeTime;
}
