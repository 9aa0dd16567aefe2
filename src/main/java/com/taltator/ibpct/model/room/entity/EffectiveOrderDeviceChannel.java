package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A channel of a device inside an effective order; channel is 0-based text.
 */
@Entity(primaryKeys = {"csoIdAndDeviceId", "channel"})
public class EffectiveOrderDeviceChannel {

    public String deviceId;

    @NonNull
    public String channel = "";

    @NonNull
    public String csoIdAndDeviceId = "";

    public String csoId;

    public String channelName;

    public String lifeCycle;
}
