/*
 * Room query result that embeds a device config's columns and loads every
 * AppNotificationChannelConfig whose deviceId equals the device's, matching on deviceId alone.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

public class AppNotificationSettingDevice {
    @Embedded
    public AppNotificationDeviceConfig appNotificationDeviceConfig;
    @Relation(parentColumn = "deviceId", entityColumn = "deviceId")
    public List<AppNotificationChannelConfig> channelInfoList;
}
