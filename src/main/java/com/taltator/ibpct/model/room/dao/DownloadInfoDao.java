/*
 * Saves DownloadInfo rows; a zero id gets a generated key, and an existing id replaces that row.
 */
package com.taltator.ibpct.model.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import com.taltator.ibpct.model.room.entity.DownloadInfo;

@Dao
public interface DownloadInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DownloadInfo downloadInfo);
}
