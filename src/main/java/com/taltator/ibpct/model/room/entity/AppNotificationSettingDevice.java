package com.taltator.ibpct.model.room.entity;

import java.util.List;

/**
 * Pairs one device's push config with its channel list. No JSON names are set here.
 */
public class AppNotificationSettingDevice {
    public AppNotificationDeviceConfig appNotificationDeviceConfig;
    public List<AppNotificationChannelConfig> channelInfoList;
}
