package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.taltator.ibpct.player.PlayerItem;

import java.util.List;

/**
 * Play lists, one per play type ("userId;N"), ordered by position.
 */
@Dao
public interface PlayerDao {

    @Query("DELETE FROM PlayerItem WHERE playType = :playType")
    void clearAll(String playType);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<PlayerItem> playerItemList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PlayerItem playerItem);

    /**
     * Moves the list of one play type to another; the target's old rows must be cleared first.
     */
    @Query("UPDATE OR REPLACE PlayerItem SET playType = :toType WHERE playType = :fromType")
    void changePlayType(String fromType, String toType);

    @Query("SELECT * FROM PlayerItem WHERE playType = :playType ORDER BY position ASC")
    LiveData<List<PlayerItem>> queryPlayList(String playType);
}
