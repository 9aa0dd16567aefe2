package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;

import com.taltator.ibpct.model.room.entity.GroupAndDeviceItem;

import java.util.List;

/**
 * Methods that return plain values or void run synchronously on the caller's thread. Room rejects
 * such calls on the main thread unless the database allows it, so use the LiveData or paging
 * variants from UI code.
 */
public interface AppRuntimeDeviceListDao {

    List<GroupAndDeviceItem> groupDeviceList();

    List<GroupAndDeviceItem> groupDeviceList(int type);


    void insert(GroupAndDeviceItem groupAndDeviceItem);

    void update(GroupAndDeviceItem groupAndDeviceItem);

    GroupAndDeviceItem query(int id);


    int queryDeviceChooseDeviceSum(long groupId,String deviceId, int chooseStatus);

    int setGroupChooseStatus(long groupId,int chooseStatus);

    int setDeviceShowStatus(long groupId,int showStatus);

    int setGroupDeviceSum(long groupId,int sum);

    int setGroupExpandStatus(long groupId,int expand);

    int setDeviceExpandStatus(int id,int expand);


    int setDeviceChooseStatus(String deviceId,int chooseStatus );

    int setDeviceChannelShowStatus(String deviceId,int showStatus);

    int setDeviceShowStatusHide(String deviceId,int showStatus);

    int setDeviceShowStatusOnly(String deviceId, int showStatus);


    void insertAll(List<GroupAndDeviceItem> deviceBeans);

    int getGroupDeviceSize(long groupId);

    int getAllItemSize();

    int getChooseItemSize();

    int setDeviceShowStatus2(long showStatus,int chooseStatus);

    int setGroupChooseStatus2(long showStatus,int chooseStatus);

    int setGroupDeviceHide();

    List<GroupAndDeviceItem> getAllChooseDeviceChannel();

    int setDeviceOnlyChooseStatus(String groupId, int parentChoose);

    int clearAll(int type);


    int clearAll();

    int setAllChooseStatus(int chooseStatus);

    /**
     * A PagingSource cannot be reused once it is invalidated. The Pager factory must call this
     * method for each new source instead of caching the result.
     */
    PagingSource<Integer, GroupAndDeviceItem> pagingSourceGroupDeviceList();

    LiveData<List<GroupAndDeviceItem>> getAllChooseDeviceChannelLivaData();

    int queryGroupChooseDeviceSum(long groupId, int chooseStatus);

    /**
     * The overload with the trailing type argument is a separate method. A three-argument call
     * never reaches it.
     */
    int setChannelChooseStatus(String deviceId, int channelId, int chooseStatus);
    int setChannelChooseStatus(String deviceId, int channelId, int chooseStatus,int type);


    void removeChannel(String deviceId, int chn);

    LiveData<List<GroupAndDeviceItem>> getAllDeviceListLiveData();

}
