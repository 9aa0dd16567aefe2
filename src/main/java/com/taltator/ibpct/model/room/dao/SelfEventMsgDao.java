package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.taltator.ibpct.model.remote.own.api.btv.SystemInfoItem;
import com.taltator.ibpct.model.room.entity.SelfCloudVideoItem;

import java.util.List;

/**
 * Shares the SelfCloudVideoItem table with SelfCloudDao, so deleteAll here also clears the cloud
 * video rows read there.
 */
@Dao
public interface SelfEventMsgDao {

    //插入多条
    @Insert
    void insert(List<SelfCloudVideoItem> datas);

    //消息列表，uid，type(图类型) 条件
    @Query("SELECT * FROM SelfCloudVideoItem WHERE DeviceId = :uid AND ItemType = :type order by Day Desc")
    PagingSource<Integer, SelfCloudVideoItem> messageListPagingSource(String uid, int type);

    //设置单条已读 id
    @Query("UPDATE SelfCloudVideoItem SET IsReadDate = 1 WHERE Id =:id")
    void setSelfCloudVideoItemReadStatus(long id);

    //设置消息列表选择状态 uid
    @Query("UPDATE SelfCloudVideoItem SET ChooseStatus =:chooseStatus WHERE DeviceId =:uid AND ItemType = 1")
    void setSelfCloudVideoItemChooseStatus(String uid, int chooseStatus);

    //设置单条选择状态 id
    @Query("UPDATE SelfCloudVideoItem SET ChooseStatus =:chooseStatus WHERE Id =:id")
    void setSelfCloudVideoItemChooseStatus(long id, int chooseStatus);

    //查询选中的消息（按 uid）
    @Query("SELECT * FROM SelfCloudVideoItem WHERE DeviceId=:uid AND ChooseStatus = 1 ")
    List<SelfCloudVideoItem> queryChooseList(String uid);

    //探头消息列表大小（按 uid）
    @Query("SELECT COUNT(*) FROM SelfCloudVideoItem WHERE DeviceId = :uid AND ItemType = 1")
    int getMessageListSize(String uid);

    //清空 SelfCloudVideoItem 表
    @Query("DELETE FROM SelfCloudVideoItem")
    void deleteAll();

    /**
     * A duplicate primary key makes this insert throw under the default ABORT strategy.
     */
    @Insert
    void insertSystemInfo(SystemInfoItem systemInfoItem);

    //获取消息列表（按 all）
    @Query("SELECT * FROM SystemInfoItem WHERE DeviceId = :all order by UpdateTime Desc")
    List<SystemInfoItem> querySystemMessage(String all);

    /**
     * Returns null when nothing matches, and only the first row if several share DeviceId and
     * EventTime. The read and choose updates below match on EventTime alone, across all devices.
     */
    @Query("SELECT * FROM SystemInfoItem WHERE DeviceId = :all AND EventTime = :eventTime")
    SystemInfoItem querySystemMessage(String all, String eventTime);

    //获取消息列表（按 all）
    @Query("SELECT * FROM SystemInfoItem WHERE DeviceId = :all order by UpdateTime Desc")
    LiveData<List<SystemInfoItem>> querySystemMessageLiveData(String all);

    //获取消息列表（按 all，type）
    @Query("SELECT * FROM SystemInfoItem WHERE DeviceId = :all AND EventType = :type order by UpdateTime Desc")
    PagingSource<Integer, SystemInfoItem> systemMessageListPagingSource(String all, int type);

    //获取消息列表（按 all），包括 ChooseStatus
    @Query("SELECT * FROM SystemInfoItem WHERE DeviceId = :all order by UpdateTime Desc")
    LiveData<List<SystemInfoItem>> queryChooseStatusSystemMessageLiveData(String all);

    /**
     * Re-emits whenever SystemInfoItem changes, and emits null while no row matches.
     */
    @Query("SELECT * FROM SystemInfoItem WHERE DeviceId = :all AND EventTime = :eventTime")
    LiveData<SystemInfoItem> querySystemMessageLiveData(String all, String eventTime);

    /**
     * 设置某一个消息已读 readStatus 0未读，1已读
     **/
    @Query("UPDATE SystemInfoItem SET IsSeeMsg =:readStatus WHERE EventTime = :eventTime")
    void setSystemInfoReadStatus(String eventTime, int readStatus);

    /**
     * 设置某一个消息的选择状态
     **/
    @Query("UPDATE SystemInfoItem SET ChooseStatus =:chooseStatus WHERE EventTime = :eventTime")
    void setSystemInfoChooseStatus(String eventTime, int chooseStatus);

    /**
     * 设置全部消息已读状态
     **/
    @Query("UPDATE SystemInfoItem SET IsSeeMsg =:readStatus")
    void setSystemInfoReadStatus(int readStatus);

    /**
     * ChooseModel,0 表示不选择，1 选择
     **/
    @Query("UPDATE SystemInfoItem SET ChooseModel =:chooseModel")
    void setSystemInfoChooseModel(int chooseModel);

    /**
     * ChooseModel,0 表示不选择，1 选择
     **/
    @Query("UPDATE SystemInfoItem SET ChooseModel =:chooseModel, IsSeeMsg=0")
    void setSystemInfoChooseModel2(int chooseModel);

    /**
     * 设置全部消息的选择状态
     **/
    @Query("UPDATE SystemInfoItem SET ChooseStatus =:chooseStatus")
    void setSystemInfoChooseStatus(int chooseStatus);

    /**
     * The whole list is inserted in one transaction, so a key conflict rolls back all rows.
     */
    @Insert
    void insertSystemInfoList(List<SystemInfoItem> systemInfoItems);

    //清空某个 uid 的消息
    @Query("DELETE FROM SystemInfoItem  WHERE DeviceId = :uid")
    void deleteSystemInfoReadStatus(String uid);

    //清空 SystemInfoItem 表
    @Query("DELETE FROM SystemInfoItem")
    void deleteAllSystemMsg();

    /**
     * Returns nothing, so callers cannot tell whether the id existed.
     */
    @Query("DELETE FROM SelfCloudVideoItem WHERE id = :selfCloudVideoItemId")
    void deleteSelfCloudVideoItem(long selfCloudVideoItemId);

    /**
     * This is a blocking call and returns null for an unknown id.
     */
    @Query("SELECT * FROM SelfCloudVideoItem WHERE id = :selfCloudVideoItemId")
    SelfCloudVideoItem getSelfCloudVideoItem(long selfCloudVideoItemId);

    /**
     * Rows are matched by primary key; items not in the table are skipped without error.
     */
    @Delete
    void delete(List<SelfCloudVideoItem> selfCloudVideoItems);

    //选中的数量（按 uid）
    @Query("SELECT COUNT(*) FROM SelfCloudVideoItem WHERE ChooseStatus = 1 AND DeviceId =:uid")
    int getChooseSize(String uid);

}
