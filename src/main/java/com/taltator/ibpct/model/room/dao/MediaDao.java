/*
 * Stores media items per user; queryByUser lists them newest first by time as LiveData that
 * re-emits after insert or delete, and delete matches the row by its primary key.
 */
package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.taltator.ibpct.model.room.entity.MediaData;

import java.util.List;

@Dao
public interface MediaDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MediaData mediaData);

    @Query("SELECT * FROM MediaData WHERE userId = :userId ORDER BY time DESC")
    LiveData<List<MediaData>> queryByUser(String userId);

    @Delete
    void delete(MediaData mediaData);
}
