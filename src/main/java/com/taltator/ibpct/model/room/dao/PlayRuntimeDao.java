/*
 * Writes run-time playback state: the play type and list size on the AppRuntimeData row 2006, and
 * PlayData rows that can be dropped one position at a time or all at once.
 */
package com.taltator.ibpct.model.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.taltator.ibpct.player.PlayData;

@Dao
public interface PlayRuntimeDao {

    /**
     * Returns 0 when row 2006 does not exist yet.
     */
    @Query("UPDATE AppRuntimeData SET playType = :playType, playListSize = :size WHERE id = 2006")
    int setPlayPlayListSize(String playType, int size);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertPlayData(PlayData playData);

    @Query("DELETE FROM PlayData WHERE position = :position")
    int clearPosition(int position);

    @Query("DELETE FROM PlayData")
    int clearAll();
}
