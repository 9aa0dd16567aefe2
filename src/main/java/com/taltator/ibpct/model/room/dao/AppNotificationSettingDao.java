/*
 * Room data-access interface for notification settings at three levels. One AppNotificationConfig
 * row per user holds the switches, and per-device and per-channel rows are keyed by user, device
 * and channel. The three update methods change one column each on an existing per-user row, so
 * that row must first be written with insert(AppNotificationConfig). Room generates the
 * implementation, and the paged and LiveData readers re-query whenever their table changes.
 */
package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.taltator.ibpct.model.room.entity.AppNotificationChannelConfig;
import com.taltator.ibpct.model.room.entity.AppNotificationConfig;
import com.taltator.ibpct.model.room.entity.AppNotificationDeviceConfig;
import com.taltator.ibpct.model.room.entity.AppNotificationSettingDevice;

@Dao
public interface AppNotificationSettingDao {
    /**
     * Single-row lookup that returns null when no row matches user, device and channel, so callers
     * must handle a missing channel setting.
     */
    @Query("SELECT * FROM AppNotificationChannelConfig WHERE userId = :userId AND deviceId = :deviceId AND channel = :channel")
    AppNotificationChannelConfig queryAppNotificationConfig(String userId,String deviceId,int channel);

    /**
     * With REPLACE, a row clashing on the entity's key is deleted and the new one inserted, so
     * saving the same channel twice overwrites it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AppNotificationChannelConfig appNotificationChannelConfig);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AppNotificationDeviceConfig appNotificationDeviceConfig);

    /**
     * Device-level overload of the channel lookup: two String arguments pick this one, and adding
     * the int channel selects the AppNotificationChannelConfig query.
     */
    @Query("SELECT * FROM AppNotificationDeviceConfig WHERE userId = :userId AND deviceId = :deviceId")
    AppNotificationDeviceConfig queryAppNotificationConfig(String userId, String deviceId);

    @Query("DELETE FROM AppNotificationDeviceConfig")
    void  deleteAllAppNotificationDeviceConfig();

    @Query("DELETE FROM AppNotificationChannelConfig")
    void deleteAllAppNotificationChannelConfig();

    /**
     * The transaction lets the device rows and anything loaded with the
     * AppNotificationSettingDevice result be read consistently in one pass.
     */
    @Transaction
    @Query("SELECT * FROM AppNotificationDeviceConfig WHERE userId = :uid")
    PagingSource<Integer, AppNotificationSettingDevice> pagingSourceDevice(String uid);

    /**
     * Channels come back in ascending channel order, so paged lists keep a stable order across
     * reloads.
     */
    @Query("SELECT * FROM AppNotificationChannelConfig WHERE userId = :uid AND deviceId = :deviceId ORDER BY channel ASC")
    PagingSource<Integer, AppNotificationChannelConfig> pagingSourceDeviceChannel(String uid, String deviceId);

    @Query("SELECT * FROM AppNotificationConfig WHERE userId = :uid")
    AppNotificationConfig queryAppNotificationConfig(String uid);

    /**
     * Only rows that already exist for uid are changed; with no AppNotificationConfig row for that
     * user the call does nothing.
     */
    @Query("UPDATE AppNotificationConfig SET masterSwitch = :isNotification WHERE userId = :uid")
    void updateAppNotificationConfig1(String uid,int isNotification);

    @Query("UPDATE AppNotificationConfig SET systemNoticeSwitch = :isMeet WHERE userId = :uid")
    void updateAppNotificationConfig2(String uid,int isMeet);

    @Query("UPDATE AppNotificationConfig SET minPushInterval = :isSilent WHERE userId = :uid")
    void updateAppNotificationConfig3(String uid,int isSilent);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AppNotificationConfig appNotificationConfig);

    /**
     * Emits null until a row for uid exists, then re-emits after every write to the table,
     * including the three single-column updates above.
     */
    @Query("SELECT * FROM AppNotificationConfig WHERE userId = :uid")
    LiveData<AppNotificationConfig> liveDataAppNotificationConfig(String uid);

}
