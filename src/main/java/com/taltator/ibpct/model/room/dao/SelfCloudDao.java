package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.taltator.ibpct.model.room.entity.CloudCurrentPackageInfo;
import com.taltator.ibpct.model.room.entity.CloudOrderItem;
import com.taltator.ibpct.model.room.entity.CloudVideoDateInMonth;
import com.taltator.ibpct.model.room.entity.OrderPayRecord;
import com.taltator.ibpct.model.room.entity.SelfCloudVideo;
import com.taltator.ibpct.model.room.entity.SelfCloudVideoItem;

import java.util.List;

@Dao
public interface SelfCloudDao {

    /**
     * The default conflict strategy is ABORT, so inserting a row whose primary key already exists
     * throws.
     */
    @Insert
    void insert(CloudCurrentPackageInfo cloudCurrentPackageInfo);

    /**
     * Sorting Status ascending with limit 1 picks the row with the lowest Status. The LiveData
     * emits null while no row matches.
     */
    @Query("SELECT * FROM CloudCurrentPackageInfo WHERE deviceId = :deviceId AND UserType =:userType Order By Status Asc limit 1")
    LiveData<CloudCurrentPackageInfo> query(String deviceId, int userType);

    /**
     * The newest finishTime wins. The column name clouldType is used exactly as the table spells
     * it.
     */
    @Query("SELECT * FROM CloudVideoDateInMonth WHERE deviceId = :deviceId AND clouldType =:cloudType order by finishTime Desc limit 1")
    LiveData<CloudVideoDateInMonth> queryCloudVideoDateInMonth(String deviceId, int cloudType);

    @Insert
    void insert(CloudVideoDateInMonth cloudVideoDateInMonth);

    @Query("SELECT * FROM SelfCloudVideoItem WHERE DeviceId = :deviceId AND ChannelNo =:channelNo order by EventTime Desc")
    PagingSource<Integer, SelfCloudVideoItem> queryCloudVideoList(String deviceId, int channelNo);

    /**
     * The overloads differ only by arity; this one also filters on CloudType. Both page with the
     * newest EventTime first.
     */
    @Query("SELECT * FROM SelfCloudVideoItem WHERE DeviceId = :deviceId AND CloudType =:selfcloudflag AND ChannelNo =:channelNo order by EventTime Desc")
    PagingSource<Integer, SelfCloudVideoItem> queryCloudVideoList(String deviceId, int selfcloudflag, int channelNo);

    //只取探头在线、录像成功的记录
    @Query("SELECT * FROM SelfCloudVideoItem WHERE DeviceId = :deviceId AND CloudType =:selfcloudflag AND ChannelNo =:channelNo AND OffLine = 0 AND Result = 0 order by EventTime Desc limit :n")
    PagingSource<Integer, SelfCloudVideoItem> queryCloudVideoList(String deviceId, int selfcloudflag, int channelNo, int n);

    //不区分云存储类型，只取探头在线、录像成功的记录
    @Query("SELECT * FROM SelfCloudVideoItem WHERE DeviceId = :deviceId AND ChannelNo =:channelNo AND OffLine = 0  AND Result = 0 order by EventTime Desc limit :n")
    PagingSource<Integer, SelfCloudVideoItem> queryCloudVideoListNoType(String deviceId, int channelNo, int n);

    //不区分云存储类型，只取探头在线、录像成功的记录
    @Query("SELECT * FROM SelfCloudVideoItem WHERE DeviceId = :deviceId AND ChannelNo =:channelNo AND OffLine = 0  AND Result = 0 order by EventTime Desc")
    LiveData<List<SelfCloudVideoItem>> queryCloudVideoListLiveData(String deviceId, int channelNo);

    @Insert
    void insert(SelfCloudVideoItem cloudVideoItem);

    /**
     * Room inserts the list in one transaction, so one conflicting row aborts the whole batch.
     */
    @Insert
    void insert(List<SelfCloudVideoItem> cloudVideoItems);

    //按开始时间升序，取出给定时间之后的第一个录像
    @Query(
            "SELECT * FROM SelfCloudVideoItem WHERE DeviceId = :deviceId AND CloudType =:selfcloudflag AND ChannelNo =:channelNo AND OffLine = 0  AND Result = 0 AND EventTime >:eventTime order by EventTime limit 1")
    SelfCloudVideoItem queryNextCloudVideo(String deviceId, int selfcloudflag, int channelNo, String eventTime);

    /**
     * 批量插入选购套餐明细
     **/
    @Insert
    void insertCloudOrderItem(List<CloudOrderItem> list);

    /**
     * 批量插入云付费记录
     **/
    @Insert
    void insertCloudOrderRecord(List<OrderPayRecord> list);

    @Query("SELECT * FROM OrderPayRecord WHERE order_type = 1 order by order_id Desc")
    PagingSource<Integer, OrderPayRecord> queryCloudRecordList();

    /**
     * The leading % only matches product names that end with one of these suffixes, so any text
     * after the suffix excludes a row. Rows also need order_type = 1.
     */
    @Query("SELECT * FROM OrderPayRecord WHERE ((product_name LIKE '%7天' OR product_name LIKE '%14天' OR product_name LIKE '%1个月') AND order_type = 1) order by order_id Desc")
    PagingSource<Integer, OrderPayRecord> queryCloudRecordList0();

    /**
     * This is the same SQL as queryCloudRecordList() and queryCloudRecordList(1).
     */
    @Query("SELECT * FROM OrderPayRecord WHERE order_type = 1 order by order_id Desc")
    PagingSource<Integer, OrderPayRecord> queryCloudRecordList1();

    @Query("SELECT * FROM OrderPayRecord WHERE (product_name LIKE '%7天' AND order_type = 1) order by order_id Desc")
    PagingSource<Integer, OrderPayRecord> queryCloudRecordList26();

    @Query("SELECT * FROM OrderPayRecord WHERE ((product_name LIKE '%14天' OR product_name LIKE '%1个月') AND order_type = 1) order by order_id Desc")
    PagingSource<Integer, OrderPayRecord> queryCloudRecordList3();

    @Query("SELECT * FROM OrderPayRecord WHERE (product_name LIKE '%12个月' AND order_type = 1) order by order_id Desc")
    PagingSource<Integer, OrderPayRecord> queryCloudRecordList35();

    @Query("SELECT * FROM OrderPayRecord WHERE (product_name LIKE '%第一次免费' AND order_type = 1) order by order_id Desc")
    PagingSource<Integer, OrderPayRecord> queryCloudRecordList5();

    @Query("SELECT * FROM OrderPayRecord WHERE order_type = :type order by order_id Desc")
    PagingSource<Integer, OrderPayRecord> queryCloudRecordList(int type);

    /**
     * Emits null when no order_id matches, and again on every change to OrderPayRecord.
     */
    @Query("SELECT * FROM OrderPayRecord WHERE order_id = :id ")
    LiveData<OrderPayRecord> queryCloudRecordItem(String id);

    /**
     * Only the first row of the sorted result is delivered: the record with the largest order_id
     * for that type, or null.
     */
    @Query("SELECT * FROM OrderPayRecord WHERE (order_type = :orderType) order by order_id Desc")
    LiveData<OrderPayRecord> queryCloudRecordItem2(String orderType);

    /**
     * 查询某个设备下指定选择状态的录像
     **/
    @Query("SELECT * FROM SelfCloudVideoItem WHERE ChooseStatus = :chooseState AND DeviceId = :deviceId")
    List<SelfCloudVideoItem> queryChooseMediaList(int chooseState, String deviceId);

    /**
     * 修改选择状态，按设备（DeviceId）
     **/
    @Query("UPDATE SelfCloudVideoItem SET ChooseStatus =:chooseState WHERE DeviceId = :deviceId")
    int setChooseStatus(int chooseState, String deviceId);

    /**
     * 修改单条录像的选择状态
     **/
    @Query("UPDATE SelfCloudVideoItem SET ChooseStatus =:chooseState WHERE id = :id")
    int setChooseStatus(String id, int chooseState);

    /**
     * 获取 选择的数量，包括探头下的所有通道
     **/
    @Query("SELECT COUNT(*) FROM SelfCloudVideoItem WHERE DeviceId = :deviceId AND ChooseStatus = 1")
    int queryChooseSize(String deviceId);

    /**
     * 删除云存储数据
     **/
    @Query("DELETE FROM SelfCloudVideoItem WHERE id =:id")
    void clearCloudVideoById(String id);

    /**
     * 查询历史套餐记录
     **/
    //product_status = 2 表示未过期
    @Query("SELECT * FROM CloudOrderItem WHERE product_status != 2 AND (package_id = :packageId OR order_id=:orderId) order by order_id Desc limit :limit")
    PagingSource<Integer, CloudOrderItem> queryOldCloudOrderItemList(String orderId, String packageId, int limit);

    /**
     * 套餐数据
     **/
    //未过期
    @Query("SELECT * FROM CloudOrderItem WHERE product_status = 2 AND (package_id = :packageId OR order_id=:orderId) order by order_id Desc limit :limit")
    PagingSource<Integer, CloudOrderItem> queryCurrentCloudOrderItemList(String orderId, String packageId, int limit);

    /**
     * Counts rows across every channel of the device, unlike the per-channel list queries.
     */
    @Query("SELECT COUNT(*) FROM SelfCloudVideoItem WHERE DeviceId = :deviceId")
    int queryMediaDataSize(String deviceId);

    // 删除某个设备的全部录像（全部通道号）
    @Query("DELETE FROM SelfCloudVideoItem WHERE DeviceId = :deviceId")
    void clearAllCloudVideo(String deviceId);

    /**
     * Matches the row by primary key; an entity with no stored row deletes nothing.
     */
    @Delete
    void delete(SelfCloudVideo selfCloudVideo);

    // 清空 SelfCloudVideo 表
    @Query("DELETE FROM SelfCloudVideo")
    void clearAllCloudVideo();

    @Insert
    void insert(SelfCloudVideo selfCloudVideo);

    /**
     * Removes every CloudOrderItem row and leaves OrderPayRecord untouched.
     */
    @Query("DELETE FROM CloudOrderItem where 1 = 1")
    void clearAllPayRecord();
}
