/*
 * Caches the home page choice of each user: rows looked up by userId hold menu type, group id and
 * favourite group id, read as LiveData or directly.
 */
package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.taltator.ibpct.model.room.entity.HomeGroupCache;

@Dao
public interface HomeGroupCacheDao {

    @Query("SELECT * FROM HomeGroupCache WHERE userId = :userId")
    LiveData<HomeGroupCache> query2(String userId);

    @Query("SELECT * FROM HomeGroupCache WHERE userId = :userId")
    HomeGroupCache query(String userId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HomeGroupCache homeGroupCache);

    /**
     * The three update methods return void and change nothing when the user has no row yet, so
     * insert must run first.
     */
    @Query("UPDATE HomeGroupCache SET menuType = :menuType WHERE userId = :userId")
    void updateMenuType(String userId, int menuType);

    @Query("UPDATE HomeGroupCache SET groupId = :groupId WHERE userId = :userId")
    void updateGroupId(String userId, long groupId);

    @Query("UPDATE HomeGroupCache SET favoriteGroupId = :groupId WHERE userId = :userId")
    void updateFavoriteGroupId(String userId, long groupId);
}
