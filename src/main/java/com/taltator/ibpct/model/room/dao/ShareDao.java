/*
 * Caches share entries by deviceId; query and queryPagingSource read the same rows, one as a live
 * list and one for a pager, and both refresh when the table changes.
 */
package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.taltator.ibpct.model.room.entity.DeviceShareUserInfo;

import java.util.List;

/**
 * The users a device is shared with.
 */
@Dao
public interface ShareDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<DeviceShareUserInfo> deviceShareUserInfoList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DeviceShareUserInfo deviceShareUserInfo);

    /**
     * Drops every share of the device; entries with id 0 get new keys on insert, so inserting a
     * fresh list without this first leaves the old entries beside it.
     */
    @Query("Delete FROM DeviceShareUserInfo WHERE deviceId = :deviceId")
    void delete(String deviceId);

    @Query("Delete FROM DeviceShareUserInfo WHERE id = :id")
    void delete(long id);

    @Query("SELECT * FROM DeviceShareUserInfo WHERE deviceId = :deviceId")
    LiveData<List<DeviceShareUserInfo>> query(String deviceId);

    @Query("SELECT * FROM DeviceShareUserInfo WHERE deviceId = :deviceId")
    PagingSource<Integer, DeviceShareUserInfo> queryPagingSource(String deviceId);

    /**
     * Counts the rows the two reads above return.
     */
    @Query("SELECT COUNT(*) FROM DeviceShareUserInfo WHERE deviceId = :deviceId")
    int getDeviceShareSize(String deviceId);
}
