/*
 * Declares the Room queries for a device's cloud recordings, its current package and month-date
 * rows, and the order and payment tables. Room supplies the implementation. Reads come back three
 * ways: LiveData that re-emits whenever its table changes, PagingSource lists that Room
 * invalidates on writes to the queried table, and plain values or counts that block the calling
 * thread. SelfCloudVideoItem rows are shared with SelfEventMsgDao, which filters them by userId
 * rather than by deviceId and channel. Inserts, deletes and chooseStatus updates made through
 * either DAO therefore show up in the other's lists and counts.
 */
package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.taltator.ibpct.model.room.entity.CloudCurrentPackageInfo;
import com.taltator.ibpct.model.room.entity.CloudOrderItem;
import com.taltator.ibpct.model.room.entity.CloudVideoDateInMonth;
import com.taltator.ibpct.model.room.entity.OrderPayRecord;
import com.taltator.ibpct.model.room.entity.SelfCloudVideo;
import com.taltator.ibpct.model.room.entity.SelfCloudVideoItem;

import java.util.List;

/**
 * Inserts replace a row whose primary key already exists.
 */
@Dao
public interface SelfCloudDao {

    /**
     * REPLACE deletes the row with the same primary key and inserts this one, so an observer of
     * query(deviceId, channel) sees the new values without a separate update statement.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CloudCurrentPackageInfo cloudCurrentPackageInfo);

    /**
     * The LiveData emits null while no row matches.
     */
    @Query("SELECT * FROM CloudCurrentPackageInfo WHERE deviceId = :deviceId AND channel = :channel")
    LiveData<CloudCurrentPackageInfo> query(String deviceId, int channel);

    /**
     * Room tracks changes per table, so this LiveData re-runs after any write to
     * CloudVideoDateInMonth, including rows for other devices or channels. It emits null while no
     * row matches.
     */
    @Query("SELECT * FROM CloudVideoDateInMonth WHERE deviceId = :deviceId AND channel = :channel")
    LiveData<CloudVideoDateInMonth> queryCloudVideoDateInMonth(String deviceId, int channel);

    /**
     * Writing here triggers queryCloudVideoDateInMonth observers; a row with an existing key is
     * overwritten rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CloudVideoDateInMonth cloudVideoDateInMonth);

    /**
     * Each PagingSource is single-use. After a write to SelfCloudVideoItem, whether from this DAO
     * or from SelfEventMsgDao, it is invalidated, and the paging factory must call this method
     * again for a fresh one.
     */
    @Query("SELECT * FROM SelfCloudVideoItem WHERE deviceId = :deviceId AND channel = :channel ORDER BY alarmTime DESC")
    PagingSource<Integer, SelfCloudVideoItem> queryCloudVideoList(String deviceId, int channel);

    /**
     * The overloads differ only by arity; this one also filters on the event type. All page with
     * the newest alarmTime first.
     */
    @Query("SELECT * FROM SelfCloudVideoItem WHERE deviceId = :deviceId AND channel = :channel AND type = :type ORDER BY alarmTime DESC")
    PagingSource<Integer, SelfCloudVideoItem> queryCloudVideoList(String deviceId, int channel, int type);

    //只取给定时间之后的记录
    @Query("SELECT * FROM SelfCloudVideoItem WHERE deviceId = :deviceId AND channel = :channel AND type = :type AND alarmTime >= :beginTime ORDER BY alarmTime DESC")
    PagingSource<Integer, SelfCloudVideoItem> queryCloudVideoList(String deviceId, int channel, int type, int beginTime);

    //不区分事件类型，只取给定时间之后的记录
    @Query("SELECT * FROM SelfCloudVideoItem WHERE deviceId = :deviceId AND channel = :channel AND alarmTime >= :beginTime ORDER BY alarmTime DESC")
    PagingSource<Integer, SelfCloudVideoItem> queryCloudVideoListNoType(String deviceId, int channel, int beginTime);

    //不区分事件类型
    @Query("SELECT * FROM SelfCloudVideoItem WHERE deviceId = :deviceId AND channel = :channel ORDER BY alarmTime DESC")
    LiveData<List<SelfCloudVideoItem>> queryCloudVideoListLiveData(String deviceId, int channel);

    /**
     * A row with the same primary key is replaced whole, so columns such as chooseStatus take the
     * incoming object's values instead of keeping the stored ones.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SelfCloudVideoItem cloudVideoItem);

    /**
     * Room inserts the list in one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<SelfCloudVideoItem> cloudVideoItems);

    //取出 amId 之后的第一个录像
    @Query("SELECT * FROM SelfCloudVideoItem WHERE deviceId = :deviceId AND channel = :channel AND type = :type AND amId > :amId ORDER BY alarmTime ASC LIMIT 1")
    SelfCloudVideoItem queryNextCloudVideo(String deviceId, int channel, int type, String amId);

    /**
     * 批量插入选购套餐明细
     **/
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCloudOrderItem(List<CloudOrderItem> list);

    /**
     * 批量插入云付费记录
     **/
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCloudOrderRecord(List<OrderPayRecord> list);

    /**
     * With no WHERE and no ORDER BY, every payment record is paged in whatever order SQLite scans
     * the table.
     */
    @Query("SELECT * FROM OrderPayRecord")
    PagingSource<Integer, OrderPayRecord> queryCloudRecordList();

    /**
     * Returns the same rows as queryCloudRecordList(0).
     */
    @Query("SELECT * FROM OrderPayRecord WHERE status = 0")
    PagingSource<Integer, OrderPayRecord> queryCloudRecordList0();

    /**
     * Returns the same rows as queryCloudRecordList(1).
     */
    @Query("SELECT * FROM OrderPayRecord WHERE status = 1")
    PagingSource<Integer, OrderPayRecord> queryCloudRecordList1();

    /**
     * Matches five statuses: 2, 3, 5, 6 and 8. A record with status 3 or 5 therefore also appears
     * in queryCloudRecordList3, queryCloudRecordList5 and queryCloudRecordList35.
     */
    @Query("SELECT * FROM OrderPayRecord WHERE status = 2 OR status = 6 OR status = 8 OR status = 3 OR status = 5")
    PagingSource<Integer, OrderPayRecord> queryCloudRecordList26();

    /**
     * Returns the same rows as queryCloudRecordList(3); queryCloudRecordList35 adds status 5 to
     * these.
     */
    @Query("SELECT * FROM OrderPayRecord WHERE status = 3")
    PagingSource<Integer, OrderPayRecord> queryCloudRecordList3();

    /**
     * Returns the union of the status 3 and status 5 lists, in table order.
     */
    @Query("SELECT * FROM OrderPayRecord WHERE status = 3 OR status = 5")
    PagingSource<Integer, OrderPayRecord> queryCloudRecordList35();

    /**
     * Returns the same rows as queryCloudRecordList(5).
     */
    @Query("SELECT * FROM OrderPayRecord WHERE status = 5")
    PagingSource<Integer, OrderPayRecord> queryCloudRecordList5();

    /**
     * Matches exactly one status; a set of several statuses needs one of the fixed methods above.
     * Like them, it has no ORDER BY.
     */
    @Query("SELECT * FROM OrderPayRecord WHERE status = :status")
    PagingSource<Integer, OrderPayRecord> queryCloudRecordList(int status);

    /**
     * Emits null when no orderId matches, and again on every change to OrderPayRecord.
     */
    @Query("SELECT * FROM OrderPayRecord WHERE orderId = :orderId")
    LiveData<OrderPayRecord> queryCloudRecordItem(String orderId);

    /**
     * Looks the record up by its payId.
     */
    @Query("SELECT * FROM OrderPayRecord WHERE payId = :payId")
    LiveData<OrderPayRecord> queryCloudRecordItem2(String payId);

    /**
     * 查询某个设备下指定选择状态的录像
     **/
    @Query("SELECT * FROM SelfCloudVideoItem WHERE chooseStatus = :chooseStatus AND deviceId = :deviceId")
    List<SelfCloudVideoItem> queryChooseMediaList(int chooseStatus, String deviceId);

    /**
     * 修改选择状态，按设备（deviceId）
     **/
    @Query("UPDATE SelfCloudVideoItem SET chooseStatus = :chooseStatus WHERE deviceId = :deviceId")
    int setChooseStatus(int chooseStatus, String deviceId);

    /**
     * 修改单条录像的选择状态
     **/
    @Query("UPDATE SelfCloudVideoItem SET chooseStatus = :chooseStatus WHERE amId = :amId")
    int setChooseStatus(String amId, int chooseStatus);

    /**
     * 获取 选择的数量，包括探头下的所有通道
     **/
    @Query("SELECT COUNT(*) FROM SelfCloudVideoItem WHERE chooseStatus = 1 AND deviceId = :deviceId")
    int queryChooseSize(String deviceId);

    /**
     * 删除云存储数据
     **/
    @Query("DELETE FROM SelfCloudVideoItem WHERE amId = :amId")
    void clearCloudVideoById(String amId);

    /**
     * 查询历史套餐记录
     **/
    //status = 6 表示已过期
    @Query("SELECT * FROM CloudOrderItem WHERE userId = :userId AND deviceId = :deviceId AND channel = :channel AND status = 6 ORDER BY startTime DESC")
    PagingSource<Integer, CloudOrderItem> queryOldCloudOrderItemList(String userId, String deviceId, int channel);

    /**
     * 套餐数据
     **/
    //未过期
    @Query("SELECT * FROM CloudOrderItem WHERE userId = :userId AND deviceId = :deviceId AND channel = :channel AND status <= 5 ORDER BY startTime DESC")
    PagingSource<Integer, CloudOrderItem> queryCurrentCloudOrderItemList(String userId, String deviceId, int channel);

    /**
     * Counts every recording of the device across all channels and types, whatever its
     * chooseStatus; queryChooseSize counts only rows with chooseStatus 1.
     */
    @Query("SELECT COUNT(*) FROM SelfCloudVideoItem WHERE deviceId = :deviceId")
    int queryMediaDataSize(String deviceId);

    // 删除某个设备的全部录像（全部通道号）
    @Query("DELETE FROM SelfCloudVideoItem WHERE deviceId = :deviceId")
    void clearAllCloudVideo(String deviceId);

    /**
     * Room deletes by the entity's primary key alone. Other fields of the argument are ignored,
     * and nothing happens when no row matches.
     */
    @Delete
    void delete(SelfCloudVideo selfCloudVideo);

    // 清空 SelfCloudVideoItem 表
    @Query("DELETE FROM SelfCloudVideoItem")
    void clearAllCloudVideo();

    /**
     * REPLACE overwrites the stored SelfCloudVideo with the same primary key; delete above removes
     * it by that key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SelfCloudVideo selfCloudVideo);

    /**
     * Removes every OrderPayRecord row.
     */
    @Query("DELETE FROM OrderPayRecord")
    void clearAllPayRecord();
}
