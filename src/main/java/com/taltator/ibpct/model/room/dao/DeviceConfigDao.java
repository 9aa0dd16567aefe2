/*
 * Stores configurations keyed by device, channel and url, and returns them as LiveData that picks
 * up later inserts.
 */
package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.taltator.ibpct.model.room.entity.DeviceConfig;

@Dao
public interface DeviceConfigDao {

    @Query("SELECT * FROM DeviceConfig WHERE deviceId = :deviceId AND channel = :channel AND url = :url")
    LiveData<DeviceConfig> query(String deviceId, int channel, String url);

    /**
     * REPLACE deletes any row whose key conflicts with the new one and then writes the new one, so
     * saving again overwrites the earlier configuration.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DeviceConfig deviceConfig);
}
