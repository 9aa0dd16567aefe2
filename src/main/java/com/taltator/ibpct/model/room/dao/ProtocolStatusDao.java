/*
 * Holds the ProtocolStatus row with id 2006: query returns null until insert creates it, and
 * update changes it only once it exists.
 */
package com.taltator.ibpct.model.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.taltator.ibpct.model.room.entity.ProtocolStatus;

@Dao
public interface ProtocolStatusDao {

    @Query("SELECT * FROM ProtocolStatus WHERE id = 2006")
    ProtocolStatus query();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ProtocolStatus protocolStatus);

    @Update
    void update(ProtocolStatus protocolStatus);
}
