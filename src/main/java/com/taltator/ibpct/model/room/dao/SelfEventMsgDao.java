/*
 * Declares the Room queries for the message list and for SystemInfoItem system messages. The
 * message list lives in the same SelfCloudVideoItem table that SelfCloudDao reads by device, but
 * here it is filtered by userId. Writes set read and choose flags, and the LiveData and
 * PagingSource readers re-run on any change to their table, so an open list picks up a flag
 * update. deleteAll() empties SelfCloudVideoItem for every user and device, which clears
 * SelfCloudDao's recordings as well.
 */
package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.taltator.ibpct.model.remote.own.api.btv.SystemInfoItem;
import com.taltator.ibpct.model.room.entity.SelfCloudVideoItem;

import java.util.List;

/**
 * Methods here take a row id as long and bind it against amId, while SelfCloudDao passes amId as a
 * String; both address the same column of the shared table.
 */
@Dao
public interface SelfEventMsgDao {

    //插入多条
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<SelfCloudVideoItem> datas);

    //消息列表，uid，type 条件
    @Query("SELECT * FROM SelfCloudVideoItem WHERE userId = :uid AND type = :type order by alarmTime Desc")
    PagingSource<Integer, SelfCloudVideoItem> messageListPagingSource(String uid, int type);

    //消息列表，uid 条件（全部类型）
    @Query("SELECT * FROM SelfCloudVideoItem WHERE userId = :uid order by alarmTime Desc")
    PagingSource<Integer, SelfCloudVideoItem> messageListPagingSource(String uid);

    //清空某个用户的消息
    @Query("DELETE FROM SelfCloudVideoItem WHERE userId = :uid")
    void deleteAll(String uid);

    //设置单条已读 id
    @Query("UPDATE SelfCloudVideoItem SET isRead = 1 WHERE amId = :id")
    void setSelfCloudVideoItemReadStatus(long id);

    //设置消息列表选择状态 uid
    @Query("UPDATE SelfCloudVideoItem SET chooseStatus = :chooseStatus WHERE userId = :uid")
    void setSelfCloudVideoItemChooseStatus(String uid, int chooseStatus);

    //设置单条选择状态 id
    @Query("UPDATE SelfCloudVideoItem SET chooseStatus = :chooseStatus WHERE amId = :id")
    void setSelfCloudVideoItemChooseStatus(long id, int chooseStatus);

    //查询选中的消息（按 uid）
    @Query("SELECT * FROM SelfCloudVideoItem WHERE userId = :uid AND chooseStatus = 1")
    List<SelfCloudVideoItem> queryChooseList(String uid);

    //探头消息列表大小（按 uid）
    @Query("SELECT COUNT(*) FROM SelfCloudVideoItem WHERE userId = :uid")
    int getMessageListSize(String uid);

    //清空 SelfCloudVideoItem 表
    @Query("DELETE FROM SelfCloudVideoItem")
    void deleteAll();

    @Insert
    void insertSystemInfo(SystemInfoItem systemInfoItem);

    //获取消息列表（按 all）
    @Query("SELECT * FROM SystemInfoItem WHERE userId = :uid order by time Desc")
    List<SystemInfoItem> querySystemMessage(String uid);

    /**
     * Returns null when nothing matches. The read and choose updates below match on snId alone,
     * across all users.
     */
    @Query("SELECT * FROM SystemInfoItem WHERE userId = :uid AND snId = :snId")
    SystemInfoItem querySystemMessage(String uid, String snId);

    //获取消息列表（按 all）
    @Query("SELECT * FROM SystemInfoItem WHERE userId = :uid order by time Desc")
    LiveData<List<SystemInfoItem>> querySystemMessageLiveData(String uid);

    //获取消息列表（按 uid），type 1 全部，0 只取未读
    @Query("SELECT * FROM SystemInfoItem WHERE userId = :uid AND (:type = 1 OR status = 0) order by time Desc")
    PagingSource<Integer, SystemInfoItem> systemMessageListPagingSource(String uid, int type);

    //获取选中的消息列表（chooseStatus = 1）
    @Query("SELECT * FROM SystemInfoItem WHERE userId = :uid AND chooseStatus = 1 order by time Desc")
    LiveData<List<SystemInfoItem>> queryChooseStatusSystemMessageLiveData(String uid);

    /**
     * Emits null while the uid and snId pair has no row. It re-runs after any write to
     * SystemInfoItem, including the snId-wide and table-wide updates below.
     */
    @Query("SELECT * FROM SystemInfoItem WHERE userId = :uid AND snId = :snId")
    LiveData<SystemInfoItem> querySystemMessageLiveData(String uid, String snId);

    /**
     * 设置某一个消息已读 readStatus 0未读，1已读
     **/
    @Query("UPDATE SystemInfoItem SET status = :readStatus WHERE snId = :snId")
    void setSystemInfoReadStatus(String snId, int readStatus);

    /**
     * 设置某一个消息的选择状态
     **/
    @Query("UPDATE SystemInfoItem SET chooseStatus = :chooseStatus WHERE snId = :snId")
    void setSystemInfoChooseStatus(String snId, int chooseStatus);

    /**
     * 设置全部消息已读状态
     **/
    @Query("UPDATE SystemInfoItem SET status = :readStatus")
    void setSystemInfoReadStatus(int readStatus);

    /**
     * ChooseModel,0 表示不选择，1 选择
     **/
    @Query("UPDATE SystemInfoItem SET chooseModel = :chooseModel")
    void setSystemInfoChooseModel(int chooseModel);

    /**
     * ChooseModel,0 表示不选择，1 选择
     **/
    @Query("UPDATE SystemInfoItem SET chooseModel = :chooseModel, status = 0")
    void setSystemInfoChooseModel2(int chooseModel);

    /**
     * 设置全部消息的选择状态
     **/
    @Query("UPDATE SystemInfoItem SET chooseStatus = :chooseStatus")
    void setSystemInfoChooseStatus(int chooseStatus);

    /**
     * Room inserts the list in one transaction with ABORT, so one clashing item throws and rolls
     * back the whole list.
     */
    @Insert
    void insertSystemInfoList(List<SystemInfoItem> systemInfoItems);

    //删除某条消息（按 snId）
    @Query("DELETE FROM SystemInfoItem WHERE snId = :snId")
    void deleteSystemInfoReadStatus(String snId);

    //清空 SystemInfoItem 表
    @Query("DELETE FROM SystemInfoItem")
    void deleteAllSystemMsg();

    /**
     * Deletes by amId with no userId check, so the row leaves both this message list and
     * SelfCloudDao's device lists.
     */
    @Query("DELETE FROM SelfCloudVideoItem WHERE amId = :selfCloudVideoItemId")
    void deleteSelfCloudVideoItem(long selfCloudVideoItemId);

    /**
     * Blocking lookup that returns null when no row has this amId.
     */
    @Query("SELECT * FROM SelfCloudVideoItem WHERE amId = :selfCloudVideoItemId")
    SelfCloudVideoItem getSelfCloudVideoItem(long selfCloudVideoItemId);

    /**
     * Room matches each element by primary key. Elements with no stored row are skipped, and their
     * other fields are ignored.
     */
    @Delete
    void delete(List<SelfCloudVideoItem> selfCloudVideoItems);

    //选中的数量（按 uid）
    @Query("SELECT COUNT(*) FROM SelfCloudVideoItem WHERE chooseStatus = 1 AND userId = :uid")
    int getChooseSize(String uid);

}
