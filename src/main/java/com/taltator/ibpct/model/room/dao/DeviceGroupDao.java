package com.taltator.ibpct.model.room.dao;

import androidx.paging.PagingSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.taltator.ibpct.model.room.entity.AllDeviceAndGroup;
import com.taltator.ibpct.model.room.entity.DeviceGroup;

import java.util.List;

/**
 * Device groups of each account. Group 1 holds the devices shared with the account.
 */
@Dao
public interface DeviceGroupDao {

    @Transaction
    @Query("SELECT * FROM DeviceGroup WHERE userId = :userId ORDER BY groupId ASC")
    PagingSource<Integer, AllDeviceAndGroup> pagingSourceAllDeviceAndGroup(String userId);

    @Query("SELECT * FROM DeviceGroup WHERE userId = :userId ORDER BY groupId ASC")
    PagingSource<Integer, DeviceGroup> pagingSource(String userId);

    /**
     * Leaves out the share group (groupId 1).
     */
    @Query("SELECT * FROM DeviceGroup WHERE userId = :userId AND groupId != 1 ORDER BY groupId ASC")
    PagingSource<Integer, DeviceGroup> pagingSourceNoShare(String userId);

    /**
     * The account's groups without the share group (groupId 1), for choosing a device's group.
     */
    @Query("SELECT * FROM DeviceGroup WHERE userId = :userId AND groupId != 1 ORDER BY groupId ASC")
    List<DeviceGroup> queryNoShare(String userId);

    @Query("DELETE FROM DeviceGroup")
    void clearAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<DeviceGroup> deviceGroupList);
}
