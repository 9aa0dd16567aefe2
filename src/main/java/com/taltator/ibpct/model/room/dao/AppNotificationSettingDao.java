package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;

import com.taltator.ibpct.model.room.entity.AppNotificationChannelConfig;
import com.taltator.ibpct.model.room.entity.AppNotificationConfig;
import com.taltator.ibpct.model.room.entity.AppNotificationDeviceConfig;
import com.taltator.ibpct.model.room.entity.AppNotificationSettingDevice;

/**
 * Notification settings exist at three levels, each with its own insert overload: app by uid,
 * device by deviceId and uid, and channel by deviceId, channelId and type.
 */
public interface AppNotificationSettingDao {
    AppNotificationChannelConfig queryAppNotificationConfig(String deviceId,String channelId,int type);

    void insert(AppNotificationChannelConfig appNotificationChannelConfig);

    void insert(AppNotificationDeviceConfig appNotificationDeviceConfig);

    AppNotificationDeviceConfig queryAppNotificationConfig(String deviceId, String uid);

    void  deleteAllAppNotificationDeviceConfig();

    void deleteAllAppNotificationChannelConfig();

    PagingSource<Integer, AppNotificationSettingDevice> pagingSourceDevice(String uid);

    PagingSource<Integer, AppNotificationChannelConfig> pagingSourceDeviceChannel(String uid, String deviceId);

    AppNotificationConfig queryAppNotificationConfig(String uid);

    /**
     * These three share the signature (String, int), so only the numeral tells them apart. Choose
     * by parameter name, not by position.
     */
    void updateAppNotificationConfig1(String uid,int isNotification);

    void updateAppNotificationConfig2(String uid,int isMeet);

    void updateAppNotificationConfig3(String uid,int isSilent);

    void insert(AppNotificationConfig appNotificationConfig);

    LiveData<AppNotificationConfig> liveDataAppNotificationConfig(String uid);

}
