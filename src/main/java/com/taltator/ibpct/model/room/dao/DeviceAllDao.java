/*
 * Room DAO for DeviceAll, a flat table of group, device and channel rows split by deviceSource and
 * a favorite flag. Group header rows have channel -1 and an empty deviceId, and channel rows have
 * channel >= 0. Callers change showStatus, expandStatus and favorite with bulk UPDATEs. The pager
 * and LiveData reader return only rows with showStatus 1, so those updates decide what the list
 * displays.
 */
package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.taltator.ibpct.model.room.entity.DeviceAll;

import java.util.List;

@Dao
public interface DeviceAllDao {


    @Query("SELECT * FROM DeviceAll")
    List<DeviceAll> groupDeviceList();

    @Query("SELECT * FROM DeviceAll WHERE deviceSource = :source")
    List<DeviceAll> groupDeviceList(int source);


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DeviceAll groupAndDeviceItem);

    @Update
    void update(DeviceAll groupAndDeviceItem);

    @Query("SELECT * FROM DeviceAll WHERE dataTag = :dataTag")
    DeviceAll query(int dataTag);

    /**
     * Sets visibility on every row in the table; the two-int overload further down limits this by
     * favorite.
     */
    @Query("UPDATE DeviceAll SET showStatus = :showStatus")
    int  setDeviceShowStatus(int showStatus);

    @Query("UPDATE DeviceAll SET showStatus = :showStatus WHERE groupId = :groupId")
    int  setDeviceShowStatus(long groupId,int showStatus);

    @Query("UPDATE DeviceAll SET showStatus = :showStatus WHERE deviceId = :deviceId AND channel != -1")
    int  setDeviceChannelShowStatus(String deviceId,int showStatus);

    /**
     * Shows a group exclusively. In groupId rows, showStatus becomes the argument when favorite
     * matches and 0 otherwise; in other groups, visible rows are set to 0 and already-hidden rows
     * are skipped. For example, group 5, showStatus 1, favorite 0: (group 5, fav 0) becomes 1,
     * (group 5, fav 1) becomes 0, (group 7, shown) becomes 0, (group 7, hidden) stays 0.
     */
    @Query("UPDATE DeviceAll SET showStatus = CASE WHEN groupId = :groupId AND favorite = :favorite THEN :showStatus ELSE 0 END WHERE groupId = :groupId OR (groupId != :groupId AND showStatus != 0)")
    int  setDeviceShowStatus2(long groupId,int showStatus,int favorite);


    /**
     * Unlike setDeviceShowStatus2, rows outside the group keep their current visibility.
     */
    @Query("UPDATE DeviceAll SET showStatus = :showStatus WHERE groupId = :groupId AND favorite = :favorite")
    int  setDeviceShowStatus(long groupId,int showStatus,int favorite);

    @Query("SELECT * FROM DeviceAll WHERE showStatus = 1 AND favorite = :favorite ORDER BY orderId ASC")
    PagingSource<Integer, DeviceAll> pagingSourceGroupDeviceList(int favorite);

    /**
     * Channel rows of one device, excluding favorite 1, in list order.
     */
    @Query("SELECT * FROM DeviceAll WHERE deviceId = :deviceId AND channel != -1 AND favorite != 1 ORDER BY orderId ASC")
    PagingSource<Integer, DeviceAll> pagingSourceGroupDeviceChannelList(String deviceId);

    @Query("SELECT COUNT(*) FROM DeviceAll WHERE favorite = :favorite")
    int getDeviceSize(int favorite);

    @Query("SELECT COUNT(*) FROM DeviceAll WHERE showStatus = 1")
    int getAllShowItemSize();

    /**
     * channel >= 0 keeps group and device rows (channel -1) and favorite-1 rows, so only ordinary
     * channel rows of this source are removed.
     */
    @Query("DELETE FROM DeviceAll WHERE channel >= 0 AND deviceSource = :source AND favorite != 1")
    int clearAllChannel(int source);

    @Query("DELETE FROM DeviceAll WHERE channel >= 0 AND favorite != 1")
    int clearAllChannel();

    @Query("DELETE FROM DeviceAll WHERE deviceSource = :source AND favorite = :favorite")
    int clearAll(int source, int favorite);

    @Query("DELETE FROM DeviceAll WHERE favorite = :favorite")
    int clearAllFavorite(int favorite);

    @Query("DELETE FROM DeviceAll")
    int clearAll();

    /**
     * Favorite flag for one exact row (device, channel and source); the overload below flags every
     * row of a source.
     */
    @Query("UPDATE DeviceAll SET favorite = :favorite  WHERE deviceId = :deviceId AND channel = :channel AND deviceSource = :source")
    int setDeviceFavoriteStatus(String deviceId, int channel, int source,int favorite);

    @Query("UPDATE DeviceAll SET favorite = :favorite WHERE deviceSource = :source")
    int setDeviceFavoriteStatus(int source,int favorite);

    /**
     * Only group header rows (channel -1, empty deviceId) are changed.
     */
    @Query("UPDATE DeviceAll SET expandStatus = :expandStatus WHERE groupId = :groupId AND channel = -1 AND deviceId = ''")
    int setGroupExpandStatus(long groupId,int expandStatus);

    /**
     * Matches on device and channel in any source, so every source's copy of that channel gets the
     * picture.
     */
    @Query("UPDATE DeviceAll SET localDeviceAlarmPic = :localPic WHERE deviceId = :deviceId AND channel = :channel")
    int setDeviceLocalPic(String deviceId, int channel, String localPic);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<DeviceAll> deviceBeans);

    @Query("SELECT * FROM DeviceAll WHERE showStatus = 1")
    LiveData<List<DeviceAll>> getAllShowDeviceListLiveData();

    @Query("UPDATE DeviceAll SET expandStatus = :expandStatus WHERE dataTag = :dataTag")
    int setDeviceExpandStatus(int dataTag,int expandStatus);

    /**
     * With two int arguments Java picks this (int,int) overload over (long,int), because it needs
     * no widening; passing a long groupId selects the group-scoped version instead.
     */
    @Query("UPDATE DeviceAll SET showStatus = :showStatus WHERE favorite = :favorite")
    int setDeviceShowStatus(int showStatus, int favorite);

    /**
     * Removes every row for the device in that source, including its channels and favorite-flagged
     * rows, and returns the count.
     */
    @Query("DELETE FROM DeviceAll WHERE deviceId =:deviceId AND deviceSource = :source")
    int deleteDevice(String deviceId,int source);

}
