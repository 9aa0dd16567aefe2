/*
 * Room DAO over one flat table of GroupAndDeviceItem rows that makes up the runtime
 * group/device/channel pick list. The queries tell rows apart by column values: group rows have an
 * empty deviceId, device rows have channel -1, and channel rows have any other channel. Bulk
 * UPDATE statements set chooseStatus (selection) and showStatus (visibility) on whole groups or
 * devices. The COUNT queries let callers work out a parent's state from its children. The paging
 * source and LiveData readers pick up each change.
 */
package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.taltator.ibpct.model.room.entity.GroupAndDeviceItem;

import java.util.List;

@Dao
public interface AppRuntimeDeviceListDao {

    /**
     * Whole list in orderId order, which is the display order of the flattened tree.
     */
    @Query("SELECT * FROM GroupAndDeviceItem ORDER BY orderId ASC")
    List<GroupAndDeviceItem> groupDeviceList();

    /**
     * Same ordering, limited to rows whose deviceSource equals type.
     */
    @Query("SELECT * FROM GroupAndDeviceItem WHERE deviceSource = :type ORDER BY orderId ASC")
    List<GroupAndDeviceItem> groupDeviceList(int type);


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(GroupAndDeviceItem groupAndDeviceItem);

    @Update
    void update(GroupAndDeviceItem groupAndDeviceItem);

    /**
     * Looks up one row by dataTag and returns null if none matches.
     */
    @Query("SELECT * FROM GroupAndDeviceItem WHERE dataTag = :id")
    GroupAndDeviceItem query(int id);


    /**
     * Counts only channel rows (channel != -1) of one device in one group that have the given
     * chooseStatus. For example, a device with 4 channels, 3 of them chosen, gives 3 for
     * chooseStatus 1, and the caller can compare that with the channel total.
     */
    @Query("SELECT COUNT(*) FROM GroupAndDeviceItem WHERE groupId = :groupId AND deviceId = :deviceId AND channel != -1 AND chooseStatus = :chooseStatus")
    int queryDeviceChooseDeviceSum(long groupId,String deviceId, int chooseStatus);

    /**
     * Touches every row in the group (header, devices and channels), so selecting a group cascades
     * to all its children in one statement.
     */
    @Query("UPDATE GroupAndDeviceItem SET chooseStatus = :chooseStatus WHERE groupId = :groupId")
    int setGroupChooseStatus(long groupId,int chooseStatus);

    @Query("UPDATE GroupAndDeviceItem SET showStatus = :showStatus WHERE groupId = :groupId")
    int setDeviceShowStatus(long groupId,int showStatus);

    /**
     * Limited to the group's header row (empty deviceId), so the total is stored once per group
     * and not on its children.
     */
    @Query("UPDATE GroupAndDeviceItem SET deviceTotal = :sum WHERE groupId = :groupId AND deviceId = ''")
    int setGroupDeviceSum(long groupId,int sum);

    @Query("UPDATE GroupAndDeviceItem SET expandStatus = :expand WHERE groupId = :groupId AND deviceId = ''")
    int setGroupExpandStatus(long groupId,int expand);

    /**
     * Changes expand state for the single row with this dataTag, unlike the group variant, which
     * is keyed by groupId.
     */
    @Query("UPDATE GroupAndDeviceItem SET expandStatus = :expand WHERE dataTag = :id")
    int setDeviceExpandStatus(int id,int expand);


    @Query("UPDATE GroupAndDeviceItem SET chooseStatus = :chooseStatus WHERE deviceId = :deviceId")
    int setDeviceChooseStatus(String deviceId,int chooseStatus );

    @Query("UPDATE GroupAndDeviceItem SET showStatus = :showStatus WHERE deviceId = :deviceId AND channel != -1")
    int setDeviceChannelShowStatus(String deviceId,int showStatus);

    /**
     * Hides or shows every row whose deviceId differs from the argument, including group headers
     * with an empty deviceId, so it isolates one device's rows.
     */
    @Query("UPDATE GroupAndDeviceItem SET showStatus = :showStatus WHERE deviceId != :deviceId")
    int setDeviceShowStatusHide(String deviceId,int showStatus);

    /**
     * Only the device row itself (channel -1), leaving that device's channel rows as they are.
     */
    @Query("UPDATE GroupAndDeviceItem SET showStatus = :showStatus WHERE deviceId = :deviceId AND channel = -1")
    int setDeviceShowStatusOnly(String deviceId, int showStatus);


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<GroupAndDeviceItem> deviceBeans);

    @Query("SELECT COUNT(*) FROM GroupAndDeviceItem WHERE groupId = :groupId AND channel = -1")
    int getGroupDeviceSize(long groupId);

    @Query("SELECT COUNT(*) FROM GroupAndDeviceItem")
    int getAllItemSize();

    @Query("SELECT COUNT(*) FROM GroupAndDeviceItem WHERE chooseStatus = 1")
    int getChooseItemSize();

    /**
     * Copies a visibility value onto every row with the given selection state; showStatus is
     * passed as a long here and bound as an integer by SQLite.
     */
    @Query("UPDATE GroupAndDeviceItem SET showStatus = :showStatus WHERE chooseStatus = :chooseStatus")
    int setDeviceShowStatus2(long showStatus,int chooseStatus);

    @Query("UPDATE GroupAndDeviceItem SET chooseStatus = :chooseStatus WHERE showStatus = :showStatus")
    int setGroupChooseStatus2(long showStatus,int chooseStatus);

    /**
     * Hides every channel row at once and leaves group and device rows visible, collapsing the
     * list to its top two levels.
     */
    @Query("UPDATE GroupAndDeviceItem SET showStatus = 0 WHERE channel != -1")
    int setGroupDeviceHide();

    @Query("SELECT * FROM GroupAndDeviceItem WHERE chooseStatus = 1 ORDER BY orderId ASC")
    List<GroupAndDeviceItem> getAllChooseDeviceChannel();

    /**
     * The first argument is matched against deviceId, not groupId, and only the device row
     * (channel -1) is updated.
     */
    @Query("UPDATE GroupAndDeviceItem SET chooseStatus = :parentChoose WHERE deviceId = :groupId AND channel = -1")
    int setDeviceOnlyChooseStatus(String groupId, int parentChoose);

    /**
     * Returns the number of deleted rows; the no-argument overload below empties the table
     * regardless of source.
     */
    @Query("DELETE FROM GroupAndDeviceItem WHERE deviceSource = :type")
    int clearAll(int type);


    @Query("DELETE FROM GroupAndDeviceItem")
    int clearAll();

    @Query("UPDATE GroupAndDeviceItem SET chooseStatus = :chooseStatus")
    int setAllChooseStatus(int chooseStatus);

    /**
     * Only rows with showStatus 1 reach the pager, so the UPDATE methods above change what is
     * displayed; Room invalidates the source after each such write.
     */
    @Query("SELECT * FROM GroupAndDeviceItem WHERE showStatus = 1 ORDER BY orderId ASC")
    PagingSource<Integer, GroupAndDeviceItem> pagingSourceGroupDeviceList();

    @Query("SELECT * FROM GroupAndDeviceItem WHERE chooseStatus = 1 ORDER BY orderId ASC")
    LiveData<List<GroupAndDeviceItem>> getAllChooseDeviceChannelLivaData();

    /**
     * Counts chosen or unchosen device rows (channel -1) in a group, for deriving the group's own
     * selection state.
     */
    @Query("SELECT COUNT(*) FROM GroupAndDeviceItem WHERE groupId = :groupId AND channel = -1 AND chooseStatus = :chooseStatus")
    int queryGroupChooseDeviceSum(long groupId, int chooseStatus);

    /**
     * Exact device and channel match; the overload below also requires deviceSource, so the same
     * deviceId from another source is left alone.
     */
    @Query("UPDATE GroupAndDeviceItem SET chooseStatus = :chooseStatus WHERE deviceId = :deviceId AND channel = :channelId")
    int setChannelChooseStatus(String deviceId, int channelId, int chooseStatus);
    @Query("UPDATE GroupAndDeviceItem SET chooseStatus = :chooseStatus WHERE deviceId = :deviceId AND channel = :channelId AND deviceSource = :type")
    int setChannelChooseStatus(String deviceId, int channelId, int chooseStatus,int type);


    /**
     * Removes a single channel row; group and device counters such as deviceTotal are not adjusted
     * here.
     */
    @Query("DELETE FROM GroupAndDeviceItem WHERE deviceId = :deviceId AND channel = :chn")
    void removeChannel(String deviceId, int chn);

    @Query("SELECT * FROM GroupAndDeviceItem ORDER BY orderId ASC")
    LiveData<List<GroupAndDeviceItem>> getAllDeviceListLiveData();

}
