/*
 * A Room relation result that pairs a device with only the channel rows that share its
 * csoIdAndDeviceId, which keeps out channels from other orders.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

/**
 * An order device with its channels.
 */
public class EffectiveOrderDeviceItem {

    @Embedded
    public EffectiveOrderDevice effectiveOrderDevice;

    @Relation(parentColumn = "csoIdAndDeviceId", entityColumn = "csoIdAndDeviceId")
    public List<EffectiveOrderDeviceChannel> channels;
}
