/*
 * Room queries over three tables split by play type: PlayerStatusInfo cells addressed by position,
 * PlayerPageInfo pages fed to a pager, and one PlayNotify row whose time column acts as a change
 * ticker. Cell updates touch only PlayerStatusInfo, so observers of queryPlayNotify see nothing
 * until notifyStatusChanged writes a new time to PlayNotify. The UPDATE and DELETE methods return
 * the number of rows they hit.
 */
package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.taltator.ibpct.play.PlayNotify;
import com.taltator.ibpct.play.PlayerPageInfo;
import com.taltator.ibpct.play.PlayerStatusInfo;

/**
 * Screen cells, pager pages and change tickers of each play type. Inserts replace.
 */
@Dao
public interface DevicePlayerDao {

    @Query("SELECT * FROM PlayNotify WHERE playType = :playType")
    LiveData<PlayNotify> queryPlayNotify(int playType);

    /**
     * One-off read of the same row; null when the play type has no PlayNotify row.
     */
    @Query("SELECT * FROM PlayNotify WHERE playType = :playType")
    PlayNotify queryPlayNotifyItem(int playType);

    /**
     * Returns 0 and changes nothing if insert(PlayNotify) has not yet created the row for this
     * play type.
     */
    @Query("UPDATE PlayNotify SET time = :value WHERE playType = :playType")
    int notifyStatusChanged(int playType, long value);

    @Query("SELECT * FROM PlayerStatusInfo WHERE playType = :playType AND position = :position")
    PlayerStatusInfo queryPlayerStatusInfo(int playType, int position);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PlayerStatusInfo playerStatusInfo);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PlayNotify playNotify);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PlayerPageInfo playerPageInfo);

    /**
     * Returns 0 when no cell exists at that play type and position.
     */
    @Query("UPDATE PlayerStatusInfo SET status = :status WHERE playType = :playType AND position = :position")
    int changePlayStatus(int playType, int position, int status);

    /**
     * Sets the error text of a cell and hides its no-video picture.
     */
    @Query("UPDATE PlayerStatusInfo SET centerText = :text, shouldShowNoVideoImage = 0 WHERE playType = :playType AND position = :position")
    int changePlayErrorAndShowNoVideo(int playType, int position, String text);

    /**
     * Pages come in ascending page order; Room invalidates this source on any PlayerPageInfo
     * write, so the pager reloads.
     */
    @Query("SELECT * FROM PlayerPageInfo WHERE playType = :playType ORDER BY page ASC")
    PagingSource<Integer, PlayerPageInfo> pagingSourcePage(int playType);

    /**
     * The number of pages of the play type.
     */
    @Query("SELECT COUNT(*) FROM PlayerPageInfo WHERE playType = :playType")
    int pagingSourcePage2(int playType);

    /**
     * The cells from start to end, both included.
     */
    @Query("SELECT * FROM PlayerStatusInfo WHERE playType = :playType AND position >= :start AND position <= :end ORDER BY position ASC")
    PagingSource<Integer, PlayerStatusInfo> pagingSourcePlayStatus(int playType, int start, int end);

    @Query("DELETE FROM PlayerPageInfo WHERE playType = :playType")
    int deleteAllPlayerPageInfo(int playType);

    @Query("DELETE FROM PlayerStatusInfo WHERE playType = :playType")
    int deleteAllPlayerStatusInfo(int playType);

    /**
     * No WHERE clause: clears the choice of every cell of every play type.
     */
    @Query("UPDATE PlayerStatusInfo SET chooseStatus = 0")
    int cancelAllChooseStatus();
}
