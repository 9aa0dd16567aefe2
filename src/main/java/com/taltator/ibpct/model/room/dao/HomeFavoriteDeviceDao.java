/*
 * Each row belongs to a favourite set given by its favorite value; rows with showStatus 1 are the
 * ones the pager lists, in orderId order.
 */
package com.taltator.ibpct.model.room.dao;

import androidx.paging.PagingSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.taltator.ibpct.model.room.entity.HomeFavoriteDevice;

import java.util.List;

/**
 * The favourites tree of the home page; the same rules as DeviceAllDao on table HomeFavoriteDevice.
 */
@Dao
public interface HomeFavoriteDeviceDao {

    /**
     * Clears a whole set; REPLACE in insertAll overwrites only rows with matching keys, so rows
     * gone from a new list stay unless this runs first.
     */
    @Query("DELETE FROM HomeFavoriteDevice WHERE favorite = :favorite")
    int clearAllFavorite(int favorite);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<HomeFavoriteDevice> homeFavoriteDeviceList);

    @Query("SELECT * FROM HomeFavoriteDevice WHERE showStatus = 1 AND favorite = :favorite ORDER BY orderId ASC")
    PagingSource<Integer, HomeFavoriteDevice> pagingSourceGroupDeviceList(int favorite);

    /**
     * No WHERE clause: affects every set.
     */
    @Query("UPDATE HomeFavoriteDevice SET showStatus = :showStatus")
    int setDeviceShowStatus(int showStatus);

    @Query("UPDATE HomeFavoriteDevice SET showStatus = :showStatus WHERE groupId = :groupId AND favorite = :favorite")
    int setDeviceShowStatus(long groupId, int showStatus, int favorite);

    /**
     * Counts visible rows across every favorite value, not just one set.
     */
    @Query("SELECT COUNT(*) FROM HomeFavoriteDevice WHERE showStatus = 1")
    int getAllShowItemSize();
}
