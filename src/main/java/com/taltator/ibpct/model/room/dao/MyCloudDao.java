/*
 * Declares the queries behind the cloud-storage screens, and Room builds their implementation from
 * the annotations. Per user it keeps a CloudType row and a cloud-status row, both observed as
 * LiveData, plus subscription items, supported cloud devices with their channels, and effective
 * orders with their devices and channels. Every insert replaces a row that conflicts on a key. The
 * deletes are scoped by user, device, order or order plus device, except the three unfiltered
 * ones. Queries that return the combined Info or Item types are marked @Transaction, so the parent
 * rows and the related rows are read in one transaction.
 */
package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.taltator.ibpct.model.remote.own.api.btv.CloudType;
import com.taltator.ibpct.model.room.entity.EffectiveOrder;
import com.taltator.ibpct.model.room.entity.EffectiveOrderDevice;
import com.taltator.ibpct.model.room.entity.EffectiveOrderDeviceChannel;
import com.taltator.ibpct.model.room.entity.EffectiveOrderDeviceItem;
import com.taltator.ibpct.model.room.entity.MyAccountCloudStatus;
import com.taltator.ibpct.model.room.entity.SubscriptionItem;
import com.taltator.ibpct.model.room.entity.SupportCloudDevice;
import com.taltator.ibpct.model.room.entity.SupportCloudDeviceChannel;
import com.taltator.ibpct.model.room.entity.SupportCloudDeviceInfo;

import java.util.List;

/**
 * 描述：云存储相关 DAO
 */
@Dao
public interface MyCloudDao {

    /**
     * 查询云存储通道的Live
     */
    @Query("SELECT * FROM CloudType WHERE userId = :userId")
    LiveData<CloudType> getCloudType(String userId);

    /**
     * Replaces any CloudType row that conflicts on a key, so saving again for the same user
     * overwrites the row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CloudType info);

    /**
     * Replace-on-conflict, so a repeated save for the same key overwrites the previous status.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MyAccountCloudStatus info);

    /**
     * Emits null while no status row exists for userId, and emits again after each change to the
     * table.
     */
    @Query("SELECT * FROM MyAccountCloudStatus WHERE userId = :userId")
    LiveData<MyAccountCloudStatus> queryMyAccountCloudStatus(String userId);

    /**
     * 一键插入订阅项
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAllSubscriptionItem(List<SubscriptionItem> infos);

    /**
     * 插入订阅项
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SubscriptionItem info);

    /**
     * 根据用户的账号 查询订阅项
     */
    @Query("SELECT * FROM SubscriptionItem WHERE userId = :userId ORDER BY contractIdValue DESC")
    PagingSource<Integer, SubscriptionItem> querySubscriptionItemPagingSource(String userId);

    /**
     * Inserts the whole list in one call, and each conflicting row is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSupportCloudDevice(List<SupportCloudDevice> infos);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSupportCloudDeviceChannel(List<SupportCloudDeviceChannel> infos);

    /**
     * Removes only this user's devices; channel rows are cleared separately by deviceId.
     */
    @Query("DELETE FROM SupportCloudDevice WHERE userId = :userId")
    void deleteAllSupportCloudDevice(String userId);

    /**
     * Clears the channels of one device; rows belonging to other devices are kept.
     */
    @Query("DELETE FROM SupportCloudDeviceChannel WHERE deviceId = :deviceId")
    void deleteAllSupportCloudDeviceChannel(String deviceId);

    @Transaction
    @Query("SELECT * FROM SupportCloudDevice WHERE userId = :userId")
    List<SupportCloudDeviceInfo> querySupportCloudDevice(String userId);

    /**
     * Same query as querySupportCloudDevice, but delivered as LiveData that re-runs whenever the
     * tables involved change.
     */
    @Transaction
    @Query("SELECT * FROM SupportCloudDevice WHERE userId = :userId")
    LiveData<List<SupportCloudDeviceInfo>> querySupportCloudDevice2(String userId);

    /**
     * Each page is loaded in its own transaction, and the pager is invalidated when the underlying
     * tables change.
     */
    @Transaction
    @Query("SELECT * FROM SupportCloudDevice WHERE userId = :userId")
    PagingSource<Integer, SupportCloudDeviceInfo> querySupportCloudDevicePagingSource(String userId);

    @Transaction
    @Query("SELECT * FROM SupportCloudDevice WHERE userId = :userId")
    LiveData<List<SupportCloudDeviceInfo>> querySupportCloudDeviceLiveData(String userId);

    /**
     * Pages the channels of one device in the order SQLite returns them, since the query has no
     * ORDER BY.
     */
    @Query("SELECT * FROM SupportCloudDeviceChannel WHERE deviceId = :deviceId")
    PagingSource<Integer, SupportCloudDeviceChannel> querySupportCloudDeviceChannelPagingSource(String deviceId);

    // -- 有效订单
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertEffectiveOrder(List<EffectiveOrder> infos);

    /**
     * Replace-on-conflict, so a device row with an existing key overwrites the old one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertEffectiveOrderDevice(List<EffectiveOrderDevice> infos);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertEffectiveOrderDeviceChannel(List<EffectiveOrderDeviceChannel> infos);

    /**
     * Deletes every effective order for all users, unlike deleteEffectiveOrder, which removes one
     * csoId.
     */
    @Query("DELETE FROM EffectiveOrder")
    void deleteAllEffectiveOrder();

    @Query("DELETE FROM EffectiveOrder WHERE csoId = :csoId")
    void deleteEffectiveOrder(String csoId);

    /**
     * Returns null when no order has this csoId.
     */
    @Query("SELECT * FROM EffectiveOrder WHERE csoId = :csoId")
    EffectiveOrder queryEffectiveOrder(String csoId);

    /**
     * Changes only expandStatus; when no row has this csoId, nothing changes.
     */
    @Query("UPDATE EffectiveOrder SET expandStatus = :expandStatus WHERE csoId = :csoId")
    void setEffectiveOrderExpandStatus(String csoId,int expandStatus);

    /**
     * Changes only expandDeviceSize of the matching order and leaves its other columns as they
     * are.
     */
    @Query("UPDATE EffectiveOrder SET expandDeviceSize = :expandDeviceSize WHERE csoId = :csoId")
    void setEffectiveOrderExpandDeviceSize(String csoId,int expandDeviceSize);

    /**
     * Deletes every order device, whatever its order or user.
     */
    @Query("DELETE FROM EffectiveOrderDevice")
    void deleteEffectiveOrderDevice();

    /**
     * Both csoId and deviceId must match, so the same device under another order is kept.
     */
    @Query("DELETE FROM EffectiveOrderDevice WHERE csoId = :csoId AND deviceId = :deviceId")
    void deleteEffectiveOrderDevice(String csoId,String deviceId);

    /**
     * Updates only the row for this order and device pair.
     */
    @Query("UPDATE EffectiveOrderDevice SET expandStatus = :expandStatus WHERE csoId = :csoId AND deviceId = :deviceId")
    void setEffectiveOrderDeviceExpandStatus(String csoId,String deviceId,int expandStatus);

    /**
     * Deletes every order device channel in the table.
     */
    @Query("DELETE FROM EffectiveOrderDeviceChannel")
    void deleteEffectiveOrderDeviceChannel();

    /**
     * Removes the channels of one device within one order.
     */
    @Query("DELETE FROM EffectiveOrderDeviceChannel WHERE csoId = :csoId AND deviceId = :deviceId")
    void deleteEffectiveOrderDeviceChannel(String csoId,String deviceId);

    // ==========部分查询==========
    /**
     * 有效订单分页
     */
    @Query("SELECT * FROM EffectiveOrder WHERE userId = :userId ORDER BY status DESC")
    PagingSource<Integer, EffectiveOrder> queryEffectiveOrderPagingSource2(String userId);

    /**
     * Returns 0 when the order has no device rows.
     */
    @Query("SELECT COUNT(*) FROM EffectiveOrderDevice WHERE csoId = :csoId")
    int queryEffectiveOrderDeviceCount(String csoId);

    /**
     * Counts channels for one order and device pair; returns 0 when none match.
     */
    @Query("SELECT COUNT(*) FROM EffectiveOrderDeviceChannel WHERE csoId = :csoId AND deviceId = :deviceId")
    int queryEffectiveOrderDeviceChannelCount(String csoId,String deviceId);

    /**
     * 订单设备分页
     */
    @Transaction
    @Query("SELECT * FROM EffectiveOrderDevice WHERE csoId = :csoId")
    PagingSource<Integer, EffectiveOrderDeviceItem> queryEffectiveOrderDevicePagingSource2(String csoId);

    /**
     * 查询 分页。数据源为 数据库
     */
    @Query("SELECT * FROM EffectiveOrderDevice WHERE csoId = :csoId")
    PagingSource<Integer, EffectiveOrderDevice> queryEffectiveOrderDevicePagingSource(String csoId);

    /**
     * 查询 分页。数据源为 数据库
     */
    @Query("SELECT * FROM EffectiveOrderDeviceChannel WHERE csoId = :csoId AND deviceId = :deviceId")
    PagingSource<Integer, EffectiveOrderDeviceChannel> queryEffectiveOrderDeviceChannelPagingSource(String csoId,String deviceId);

    /**
     * 查询订单对应设备数据
     */
    @Transaction
    @Query("SELECT * FROM EffectiveOrderDevice WHERE csoId = :csoId")
    LiveData<List<EffectiveOrderDeviceItem>> queryEffectiveOrderDeviceLiveData(String csoId);

    /**
     * 查询设备对应设备通道数据
     */
    @Query("SELECT * FROM EffectiveOrderDeviceChannel WHERE csoId = :csoId AND deviceId = :deviceId")
    LiveData<List<EffectiveOrderDeviceChannel>> queryEffectiveOrderDeviceChannelLiveData(String csoId, String deviceId);

}
