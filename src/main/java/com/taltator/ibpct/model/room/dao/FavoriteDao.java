/*
 * Room DAO for favorite groups and the device items filed under them. FavoriteGroup rows are
 * ordered by id, items by createTime, and FavoriteAll reads a group with its related data inside a
 * transaction. Items can be removed by id, by device and source, by entity or by list. Deleting a
 * group through these methods issues no statement against FavoriteDeviceItem.
 */
package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.taltator.ibpct.model.room.entity.FavoriteAll;
import com.taltator.ibpct.model.room.entity.FavoriteDeviceItem;
import com.taltator.ibpct.model.room.entity.FavoriteGroup;

import java.util.List;

@Dao
public interface FavoriteDao {
    /**
     * Ordered by id, so groups appear in the order their keys were assigned.
     */
    @Query("SELECT * FROM FavoriteGroup ORDER BY id ASC")
    PagingSource<Integer, FavoriteGroup> favoriteGroupPagingSource();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FavoriteGroup favoriteGroup);

    /**
     * Items of one group across all users; the String-uid overload below also filters by user.
     */
    @Query("SELECT * FROM FavoriteDeviceItem WHERE favoriteGroupId = :favoriteGroupId ORDER BY createTime ASC")
    PagingSource<Integer, FavoriteDeviceItem> favoriteDeviceItemPagingSource(long favoriteGroupId);

    /**
     * Observes every item from one source for every user, oldest first.
     */
    @Query("SELECT * FROM FavoriteDeviceItem WHERE source = :type ORDER BY createTime ASC")
    LiveData<List<FavoriteDeviceItem>> favoriteDeviceItemList(int type);


    @Query("SELECT * FROM FavoriteDeviceItem WHERE userId = :uid AND favoriteGroupId = :favoriteGroupId ORDER BY createTime ASC")
    PagingSource<Integer, FavoriteDeviceItem> favoriteDeviceItemPagingSource(String uid, long favoriteGroupId);

    @Query("SELECT * FROM FavoriteDeviceItem WHERE favoriteGroupId = :favoriteGroupId ORDER BY createTime ASC")
    List<FavoriteDeviceItem> favoriteDeviceItemList(long favoriteGroupId);

    @Query("SELECT * FROM FavoriteDeviceItem WHERE userId = :uid AND favoriteGroupId = :favoriteGroupId ORDER BY createTime ASC")
    List<FavoriteDeviceItem> favoriteDeviceItemList(String uid, long favoriteGroupId);

    /**
     * Hard-codes source 1, giving one user's items from that source.
     */
    @Query("SELECT * FROM FavoriteDeviceItem WHERE userId = :userId AND source = 1")
    List<FavoriteDeviceItem> favoriteDeviceItemListForBindDevice(String userId);

    /**
     * All items for a device across groups, users and sources, in no set order.
     */
    @Query("SELECT * FROM FavoriteDeviceItem WHERE deviceId = :deviceId")
    List<FavoriteDeviceItem> favoriteDeviceItemListArray(String deviceId);

    @Query("SELECT * FROM FavoriteDeviceItem WHERE userId = :userId ORDER BY createTime ASC")
    LiveData<List<FavoriteDeviceItem>> favoriteDeviceItemList(String userId);

    /**
     * Returns the number of rows removed, 0 when the id does not exist.
     */
    @Query("DELETE FROM FavoriteDeviceItem WHERE id = :id")
    int deleteFavoriteDeviceItem(long id);

    /**
     * Removes the device's items from every favorite group for that source.
     */
    @Query("DELETE FROM FavoriteDeviceItem WHERE deviceId = :deviceId AND source = :source")
    int deleteFavoriteDeviceItem(String deviceId,int source);

    @Transaction
    @Query("SELECT * FROM FavoriteGroup ORDER BY id ASC")
    LiveData<List<FavoriteAll>> favoriteAllLiveData();

    /**
     * Exact match on groupName, so a different case or extra spaces find nothing.
     */
    @Transaction
    @Query("SELECT * FROM FavoriteGroup WHERE groupName = :alias ORDER BY id ASC")
    PagingSource<Integer,FavoriteAll> favoriteAllPagingSource(String alias);

    @Transaction
    @Query("SELECT * FROM FavoriteGroup ORDER BY id ASC")
    PagingSource<Integer, FavoriteAll> favoriteAllPagingSource();

    /**
     * REPLACE overwrites an item with the same key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FavoriteDeviceItem deviceItem);


    @Update
    void update(FavoriteDeviceItem favoriteDeviceItem);

    @Delete
    int deleteFavoriteDeviceItem(FavoriteDeviceItem favoriteDeviceItem);

    /**
     * Returns the first row flagged defaultSystem 1, or null if none exists; the LiveData version
     * below emits null in that case.
     */
    @Query("SELECT * FROM FavoriteGroup WHERE defaultSystem = 1 LIMIT 1")
    FavoriteGroup queryDefaultFavoriteGroup();

    @Query("SELECT * FROM FavoriteGroup WHERE defaultSystem = 1 LIMIT 1")
    LiveData<FavoriteGroup> liveDataDefaultFavoriteGroup();

    /**
     * Returns the number of groups renamed, 0 if the id is unknown.
     */
    @Query("UPDATE FavoriteGroup SET groupName = :groupName WHERE id = :id")
    int setGroupName(long id,String groupName);


    @Query("DELETE FROM FavoriteGroup WHERE id = :id")
    int deleteFavoriteGroup(long id);

    @Delete
    int deleteFavoriteGroup(FavoriteGroup favoriteGroup);

    /**
     * Counts exact name matches, so 0 means the name is free and a non-zero result means it is
     * already used.
     */
    @Query("SELECT COUNT(*) FROM FavoriteGroup WHERE groupName = :groupName")
    int checkGroupName(String groupName);

    /**
     * Deletes each listed item by primary key in one call and returns the total removed.
     */
    @Delete
    int deleteFavoriteDeviceItem(List<FavoriteDeviceItem> value);
}
