package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.taltator.ibpct.player.PlayerConfig;

/**
 * The single player settings row (id 2006), made when the database is created.
 */
@Dao
public interface PlayerConfigDao {

    @Query("SELECT * FROM PlayerConfig WHERE id = 2006")
    LiveData<PlayerConfig> queryPlayerConfig();

    @Query("SELECT * FROM PlayerConfig WHERE id = 2006")
    PlayerConfig query();

    @Query("UPDATE PlayerConfig SET pageSize = :size WHERE id = 2006")
    int setDefaultPageScreenSize(int size);
}
