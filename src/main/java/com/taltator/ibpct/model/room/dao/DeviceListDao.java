/*
 * Room DAO spanning account-bound devices (DeviceInfo plus its ChannelInfo rows), locally added SN
 * and IP-direct devices, per-device and per-channel capability rows, and small tag tables. Rows
 * with unbindDeviceCloud 0 belong to the account's bound list, and rows with 1 form a separate
 * list. Methods returning relation types such as BindDeviceInfo, CloudDeviceInfo, LocalIpDevice
 * and LocalSNDevice are marked @Transaction, so the main rows and their related rows are read
 * together. Device and channel rows are cleared by separate methods, so a refresh must clear and
 * reinsert both.
 */
package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.taltator.ibpct.model.room.entity.BindDeviceCapability;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.model.room.entity.ChannelCapability;
import com.taltator.ibpct.model.room.entity.ChannelInfo;
import com.taltator.ibpct.model.room.entity.CloudDeviceInfo;
import com.taltator.ibpct.model.room.entity.DeviceAndGroupInfo;
import com.taltator.ibpct.model.room.entity.DeviceCapability;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.model.room.entity.IpDirectDevice;
import com.taltator.ibpct.model.room.entity.LocalDeviceInfo;
import com.taltator.ibpct.model.room.entity.LocalIpDevice;
import com.taltator.ibpct.model.room.entity.LocalSNDevice;
import com.taltator.ibpct.model.room.entity.NvrCloudAdTag;
import com.taltator.ibpct.model.room.entity.SNDeviceInfo;

import java.util.List;

@Dao
public interface DeviceListDao {

    /**
     * REPLACE overwrites an existing DeviceInfo with the same key; insertChannel and insertAll
     * behave the same way for their rows.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DeviceInfo deviceInfo);


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChannel(ChannelInfo channelInfo);

    /**
     * Deletes only the SNDeviceInfo row; the IP and bound-device tables have their own delete and
     * password methods.
     */
    @Query("DELETE FROM SNDeviceInfo WHERE deviceId = :deviceId")
    void deleteSNDevice(String deviceId);

    @Query("DELETE FROM IpDirectDevice WHERE deviceId = :deviceId")
    void deleteIpDevice(String deviceId);

    /**
     * Changes the password only in DeviceInfo; the SN and IP tables are updated by the next two
     * methods, so a device stored in several tables needs each call.
     */
    @Query("UPDATE DeviceInfo SET password = :newPassword WHERE deviceId = :deviceId")
    void changeBindDevicePassword(String deviceId,String newPassword);

    @Query("UPDATE IpDirectDevice SET password = :newPassword WHERE deviceId = :deviceId")
    void changeIPDevicePassword(String deviceId,String newPassword);

    @Query("UPDATE SNDeviceInfo SET password = :newPassword WHERE deviceId = :deviceId")
    void changeSNDevicePassword(String deviceId,String newPassword);

    @Transaction
    @Query("SELECT * FROM DeviceInfo WHERE userId = :uid AND unbindDeviceCloud = 0")
    PagingSource<Integer, BindDeviceInfo> pagingSource(String uid);
    /**
     * Same bound-device list, limited to one group through the cateId column.
     */
    @Transaction
    @Query("SELECT * FROM DeviceInfo WHERE userId = :uid AND unbindDeviceCloud = 0 AND cateId = :groupId")
    PagingSource<Integer, BindDeviceInfo> pagingSource(String uid,long groupId);
    @Transaction
    @Query("SELECT * FROM DeviceInfo WHERE userId = :uid AND unbindDeviceCloud = 0")
    List<BindDeviceInfo> queryBindDevice(String uid);

    /**
     * Covers bound devices of every user, because there is no userId filter.
     */
    @Transaction
    @Query("SELECT * FROM DeviceInfo WHERE unbindDeviceCloud = 0")
    LiveData<List<BindDeviceCapability>> queryBindDeviceCapability();

    /**
     * Plain entity rows with no related data, so no transaction is needed.
     */
    @Query("SELECT * FROM DeviceInfo WHERE userId = :uid AND unbindDeviceCloud = 0")
    List<DeviceInfo> queryDeviceList(String uid);

    @Query("SELECT * FROM DeviceInfo WHERE userId = :uid AND unbindDeviceCloud = 0")
    PagingSource<Integer,DeviceInfo> pagingSourceDeviceInfo(String uid);
    @Query("SELECT * FROM DeviceInfo WHERE userId = :uid AND unbindDeviceCloud = 0 AND cateId = :groupId")
    PagingSource<Integer,DeviceInfo> pagingSourceDeviceInfo(String uid,long groupId);

    @Query("SELECT * FROM DeviceInfo WHERE userId = :uid AND unbindDeviceCloud = 0")
    LiveData<List<DeviceInfo>> liveDataDeviceList(String uid);

    @Query("SELECT * FROM DeviceInfo WHERE userId = :uid AND deviceId = :deviceId")
    LiveData<DeviceInfo> liveDataDeviceInfo(String uid,String deviceId);

    /**
     * The single argument is compared with deviceId, so this finds the device for any user and
     * returns null when absent.
     */
    @Query("SELECT * FROM DeviceInfo WHERE deviceId = :uid")
    DeviceInfo queryBindDevice2(String uid);

    /**
     * Scoped to user and device; returns null when the user has no such device.
     */
    @Query("SELECT * FROM DeviceInfo WHERE userId = :uid AND deviceId = :deviceId")
    DeviceInfo queryBindDevice(String uid,String deviceId);

    /**
     * groupId is a String here while the paging overload takes a long; SQLite compares it against
     * cateId. LIMIT 1 gives the first matching bound device, or null.
     */
    @Transaction
    @Query("SELECT * FROM DeviceInfo WHERE userId = :uid AND unbindDeviceCloud = 0 AND cateId = :groupId LIMIT 1")
    BindDeviceInfo queryBindDeviceItem(String uid,String groupId);

    @Transaction
    @Query("SELECT * FROM DeviceInfo WHERE userId = :uid AND unbindDeviceCloud = 0")
    LiveData<List<BindDeviceInfo>> liveDataBindDevice2(String uid);

    @Transaction
    @Query("SELECT * FROM DeviceInfo WHERE userId = :uid AND deviceId = :deviceId")
    LiveData<BindDeviceInfo> liveDataBindDevice(String uid,String deviceId);

    @Transaction
    @Query("SELECT * FROM DeviceInfo WHERE userId = :uid AND unbindDeviceCloud = 0")
    LiveData<List<BindDeviceInfo>> liveDataBindDevice(String uid);

    @Transaction
    @Query("SELECT * FROM DeviceInfo WHERE userId = :uid AND unbindDeviceCloud = 0")
    LiveData<List<CloudDeviceInfo>> liveDataCloudDevice(String uid);

    @Transaction
    @Query("SELECT * FROM DeviceInfo WHERE userId = :uid AND deviceId = :deviceId")
    LiveData<CloudDeviceInfo> liveDataCloudDevice(String uid,String deviceId);

    /**
     * Lists the rows with unbindDeviceCloud 1, kept apart from the bound list above, for the same
     * user.
     */
    @Transaction
    @Query("SELECT * FROM DeviceInfo WHERE userId = :uid AND unbindDeviceCloud = 1")
    LiveData<List<BindDeviceInfo>> liveDataUnbindDeviceCloud(String uid);
    @Transaction
    @Query("SELECT * FROM DeviceInfo WHERE userId = :uid AND unbindDeviceCloud = 1")
    PagingSource<Integer,BindDeviceInfo> pagingSourceUnbindCloudDevice(String uid);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSNDevice(SNDeviceInfo snDeviceInfo);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertIpDevice(IpDirectDevice ipDirectDevice);

    /**
     * SN devices are listed oldest first by createTime; the IP-device queries below use the same
     * order.
     */
    @Query("SELECT * FROM SNDeviceInfo ORDER BY createTime ASC")
    PagingSource<Integer,SNDeviceInfo> pagingSourceSNDevice();

    @Query("SELECT * FROM SNDeviceInfo ORDER BY createTime ASC")
    List<SNDeviceInfo> querySNDeviceList();

    /**
     * Synchronous SN lookup by device id, null when missing; the LiveData variant emits null in
     * that case.
     */
    @Query("SELECT * FROM SNDeviceInfo WHERE deviceId = :deviceUid")
    SNDeviceInfo querySNDevice(String deviceUid);
    @Query("SELECT * FROM SNDeviceInfo WHERE deviceId = :deviceUid")
    LiveData<SNDeviceInfo> liveDataSNDevice(String deviceUid);
    @Query("SELECT * FROM SNDeviceInfo ORDER BY createTime ASC")
    LiveData<List<SNDeviceInfo>> liveDataSNDevice();

    @Query("SELECT * FROM IpDirectDevice ORDER BY createTime ASC")
    PagingSource<Integer,IpDirectDevice> pagingSourceIpDevice();

    @Query("SELECT * FROM IpDirectDevice ORDER BY createTime ASC")
    List<IpDirectDevice> queryIpDeviceList();

    @Query("SELECT * FROM IpDirectDevice WHERE deviceId = :deviceUid")
    IpDirectDevice queryIpDevice(String deviceUid);
    @Query("SELECT * FROM IpDirectDevice WHERE deviceId = :deviceUid")
    LiveData<IpDirectDevice> liveDataIpDevice(String deviceUid);
    @Query("SELECT * FROM IpDirectDevice ORDER BY createTime ASC")
    LiveData<List<IpDirectDevice>> liveDataIpDevice();


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertLocalDevice(LocalDeviceInfo localDeviceInfo);

    /**
     * LocalDeviceInfo is keyed per device and channel; returns null if that channel has no row.
     */
    @Query("SELECT * FROM LocalDeviceInfo WHERE deviceId = :deviceId AND channel = :channel")
    LocalDeviceInfo queryLocalDeviceInfo(String deviceId, int channel);

    /**
     * Reads the IP device together with the related data that LocalIpDevice carries in one
     * transaction.
     */
    @Transaction
    @Query("SELECT * FROM IpDirectDevice WHERE deviceId = :deviceUid")
    LiveData<LocalIpDevice> liveDataLocalIpDevice(String deviceUid);
    @Transaction
    @Query("SELECT * FROM IpDirectDevice ORDER BY createTime ASC")
    LiveData<List<LocalIpDevice>> liveDataLocalIpDevice();

    @Transaction
    @Query("SELECT * FROM SNDeviceInfo WHERE deviceId = :deviceUid")
    LiveData<LocalSNDevice> liveDataLocalSNDevice(String deviceUid);
    @Transaction
    @Query("SELECT * FROM SNDeviceInfo ORDER BY createTime ASC")
    LiveData<List<LocalSNDevice>> liveDataLocalSNDevice();

    /**
     * Deletes bound DeviceInfo rows for every user and leaves unbindDeviceCloud 1 rows;
     * ChannelInfo rows stay until clearAllChannel runs.
     */
    @Query("DELETE FROM DeviceInfo WHERE unbindDeviceCloud = 0")
    int clearAll();

    /**
     * Despite the parameter name, matching is on deviceId, removing that device for all users;
     * returns the deleted count.
     */
    @Query("DELETE FROM DeviceInfo WHERE deviceId = :uid")
    int clearAllDeviceId(String uid);

    /**
     * Channel counterpart of clearAll, but scoped to one user.
     */
    @Query("DELETE FROM ChannelInfo WHERE userId = :userId AND unbindDeviceCloud = 0")
    int clearAllChannel(String userId);
    @Query("DELETE FROM ChannelInfo WHERE deviceId = :deviceId")
    int clearAllChannelDeviceId(String deviceId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<DeviceInfo> deviceInfoList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAllChannel(List<ChannelInfo> channelInfoList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChannelCapability(ChannelCapability capability);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDeviceCapability(DeviceCapability capability);

    /**
     * Batch overload of the single channel capability insert, with the same REPLACE behaviour per
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChannelCapability(List<ChannelCapability> channelInfoList);

    @Query("SELECT * FROM ChannelInfo WHERE deviceId = :deviceId ORDER BY channel ASC")
    PagingSource<Integer, ChannelInfo> pagingSourceChannelInfo(String deviceId);

    /**
     * Clears only the DeviceInfo rows with unbindDeviceCloud 1; deleteUnbindCloudDeviceChannel
     * must also run to drop their channels.
     */
    @Query("DELETE FROM DeviceInfo WHERE unbindDeviceCloud = 1")
    void deleteUnbindCloudDevice();

    @Query("DELETE FROM ChannelInfo WHERE unbindDeviceCloud = 1")
    void deleteUnbindCloudDeviceChannel();

    /**
     * The count argument is matched against the channel column; returns null when absent, while
     * the LiveData overload below emits null.
     */
    @Query("SELECT * FROM ChannelCapability WHERE deviceId = :deviceId AND channel = :count")
    ChannelCapability queryChannelCapability2(String deviceId, int count);

    @Query("SELECT * FROM ChannelCapability WHERE deviceId = :deviceId AND channel = :count")
    LiveData<ChannelCapability> queryChannelCapability(String deviceId, int count);

    /**
     * Empties channel capabilities for all devices; deleteAllDeviceCapability is the device-level
     * counterpart.
     */
    @Query("DELETE FROM ChannelCapability")
    void deleteAllChannelCapability();

    @Query("SELECT * FROM DeviceCapability WHERE deviceId = :deviceId")
    LiveData<DeviceCapability> queryDeviceCapability(String deviceId );

    @Query("SELECT * FROM DeviceCapability WHERE deviceId = :deviceId")
    DeviceCapability queryDeviceCapability2(String deviceId );

    @Query("DELETE FROM DeviceCapability")
    void deleteAllDeviceCapability();

    @Update
    void update(DeviceInfo info);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(NvrCloudAdTag ad);

    /**
     * Emits null until a tag for this device and user is inserted.
     */
    @Query("SELECT * FROM NvrCloudAdTag WHERE deviceId = :deviceId AND userId = :userId")
    LiveData<NvrCloudAdTag> liveDataNvrCloudAd (String deviceId,String userId);

    @Query("SELECT * FROM ChannelInfo WHERE deviceId = :deviceId AND channel = :channelId")
    ChannelInfo queryDeviceChannelInfo(String deviceId,int  channelId);

    /**
     * Alarm pictures are stored separately in ChannelInfo, DeviceInfo and LocalDeviceInfo; each of
     * these three methods updates only its own table.
     */
    @Query("UPDATE ChannelInfo SET localDeviceAlarmPic = :alarmPic WHERE deviceId = :deviceId AND channel = :channelId")
    void updateChannelAlarmPic(String deviceId,int  channelId,String alarmPic);

    @Query("UPDATE DeviceInfo SET localDeviceAlarmPic = :alarmPic WHERE deviceId = :deviceId")
    void updateDeviceAlarmPic(String deviceId,String alarmPic);

    @Query("UPDATE LocalDeviceInfo SET localDeviceAlarmPic = :alarmPic WHERE deviceId = :deviceId AND channel = :channelId")
    void updateLocalDeviceAlarmPic(String deviceId,int  channelId,String alarmPic);

    /**
     * The second argument is matched against userId; the transaction loads DeviceAndGroupInfo's
     * related data together with the device row.
     */
    @Transaction
    @Query("SELECT * FROM DeviceInfo WHERE deviceId = :deviceId AND userId = :result")
    DeviceAndGroupInfo queryDeviceInfo(String deviceId, String result);

}
