/*
 * Room row for one device inside one effective order, keyed by csoIdAndDeviceId, so the same
 * device can hold one row per order.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * A device inside an effective order; csoIdAndDeviceId is csoId + "_" + deviceId.
 */
@Entity
public class EffectiveOrderDevice {

    @PrimaryKey
    @NonNull
    public String csoIdAndDeviceId = "";

    public String deviceId;

    public String csoId;

    public String deviceModel;

    public String name;

    public String lifeCycle;

    public int expandStatus;

    /**
     * This is not a column, so it stays null on a Room read unless code fills it.
     */
    @Ignore
    public List<EffectiveOrderDeviceChannel> channels;
}
