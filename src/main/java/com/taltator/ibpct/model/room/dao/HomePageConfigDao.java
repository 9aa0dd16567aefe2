/*
 * Reads and writes the HomePageConfig row with id 2006, either as LiveData that re-emits on
 * changes or as a one-off read that is null when absent.
 */
package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.taltator.ibpct.model.room.entity.HomePageConfig;

@Dao
public interface HomePageConfigDao {

    @Query("SELECT * FROM HomePageConfig WHERE id = 2006")
    LiveData<HomePageConfig> query();

    @Query("SELECT * FROM HomePageConfig WHERE id = 2006")
    HomePageConfig query2();

    /**
     * Changes the row only if it exists, matched by primary key; insert creates or replaces it.
     */
    @Update
    void update(HomePageConfig homePageConfig);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HomePageConfig homePageConfig);
}
