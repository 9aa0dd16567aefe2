/*
 * Room DAO for cloud storage data keyed by device and channel. Page state rows (CloudPageItem,
 * CustomCloudPageItem) are observed through LiveData. Channel and device beans are read
 * synchronously. Cloud video and record lists are read through PagingSource. Every insert uses
 * REPLACE, so rewriting a key overwrites the old row.
 */
package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.taltator.ibpct.model.room.entity.BtvCloudRecord;
import com.taltator.ibpct.model.room.entity.BtvCloudVideo;
import com.taltator.ibpct.model.room.entity.CloudChannelBean;
import com.taltator.ibpct.model.room.entity.CloudDeviceBean;
import com.taltator.ibpct.model.room.entity.CloudPageItem;
import com.taltator.ibpct.model.room.entity.CustomCloudPageItem;

import java.util.List;

@Dao
public interface CloudDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CloudPageItem cloudPageItem);

    /**
     * Emits null while no page item exists for this device and channel, then the stored row after
     * each insert.
     */
    @Query("SELECT * FROM CloudPageItem WHERE deviceId = :deviceId AND channelId = :channelId")
    LiveData<CloudPageItem> query(String deviceId, int channelId);

    /**
     * Returns whichever CustomCloudPageItem row SQLite yields first, with no user or type filter;
     * use queryCustomCloudPageItem to scope by user.
     */
    @Query("SELECT * FROM CustomCloudPageItem LIMIT 1")
    LiveData<CustomCloudPageItem> query();

    @Query("SELECT * FROM CustomCloudPageItem WHERE userId = :uid AND cloudType = :openChannelType")
    LiveData<CustomCloudPageItem> queryCustomCloudPageItem(String uid,int openChannelType);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CustomCloudPageItem customCloudPageItem);

    /**
     * Synchronous lookup that returns null when the channel has no row, so it must not run on the
     * main thread under Room's default checks.
     */
    @Query("SELECT * FROM CloudChannelBean WHERE deviceId = :deviceId AND channelId = :channelId")
    CloudChannelBean query2(String deviceId, int channelId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CloudChannelBean cloudChannelBean);


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CloudDeviceBean cloudChannelBean);

    /**
     * Batch insert in one call, with per-row replacement on key conflict, same as the single-item
     * insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCloudChannelBean(List<CloudChannelBean> cloudChannelBeanList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCloudDeviceBean(List<CloudDeviceBean> cloudDeviceBeanList);

    /**
     * Returns null if no CloudDeviceBean exists for deviceId.
     */
    @Query("SELECT * FROM CloudDeviceBean WHERE deviceId = :deviceId")
    CloudDeviceBean query3(String deviceId);

    /**
     * Unordered query; the page order follows whatever order SQLite returns. The source is
     * invalidated and reloaded when BtvCloudVideo changes.
     */
    @Query("SELECT * FROM BtvCloudVideo WHERE deviceId = :deviceId AND channelId = :channelId")
    PagingSource<Integer, BtvCloudVideo> queryCloudVideo(String deviceId, int channelId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void  insert(BtvCloudVideo btvCloudVideo);

    @Query("SELECT * FROM BtvCloudRecord WHERE deviceId = :deviceId AND channelId = :channelId")
    PagingSource<Integer, BtvCloudRecord> queryCloudRecord(String deviceId, int channelId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void  insert(BtvCloudRecord btvCloudRecord);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void  insertBtvCloudRecordList(List<BtvCloudRecord> btvCloudRecords);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void  insertBtvCloudVideoList(List<BtvCloudVideo> btvCloudVideoS);

    /**
     * Deletes only one channel's videos, so a paging source for that device and channel empties
     * and other channels keep their rows.
     */
    @Query("DELETE FROM BtvCloudVideo WHERE deviceId = :deviceId AND channelId = :channelId")
    void clearAllBtvCloudVideo(String deviceId,int channelId);
}
