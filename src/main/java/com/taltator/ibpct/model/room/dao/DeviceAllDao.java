package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;

import com.taltator.ibpct.model.room.entity.DeviceAll;

import java.util.List;

public interface DeviceAllDao {


    List<DeviceAll> groupDeviceList();

    List<DeviceAll> groupDeviceList(int type);


    void insert(DeviceAll groupAndDeviceItem);

    void update(DeviceAll groupAndDeviceItem);

    DeviceAll query(int id);

    int  setDeviceShowStatus(int showStatus);

    int  setDeviceShowStatus(long groupId,int showStatus);

    int  setDeviceChannelShowStatus(String uid,int showStatus);

    int  setDeviceShowStatus2(long groupId,int showStatus,int channelType);


    /**
     * This has the same parameter list as setDeviceShowStatus2, so only the name decides which
     * method runs.
     */
    int  setDeviceShowStatus(long groupId,int showStatus,int channelType);

    PagingSource<Integer, DeviceAll> pagingSourceGroupDeviceList(int groupId);

    PagingSource<Integer, DeviceAll> pagingSourceGroupDeviceChannelList(String deviceId);

    int getDeviceSize(int groupId);

    int getAllShowItemSize();

    int clearAllChannel(int groupId);

    int clearAllChannel();

    int clearAll(int type, int groupId);

    int clearAllFavorite(int groupId);

    int clearAll();

    int setDeviceFavoriteStatus(String deviceId, int channelId, int favoriteStatus,int favoriteStatus2);

    int setDeviceFavoriteStatus(int groupId,int favoriteStatus);

    int setGroupExpandStatus(long groupId,int favoriteStatus);

    int setDeviceLocalPic(String deviceId, int channelId, String favoriteStatus);

    void insertAll(List<DeviceAll> deviceBeans);

    LiveData<List<DeviceAll>> getAllShowDeviceListLiveData();

    int setDeviceExpandStatus(int id,int isExpand);

    /**
     * With two int arguments, Java resolves to this overload rather than setDeviceShowStatus(long
     * groupId, int). A group id held in an int must be cast to long to reach the group version.
     */
    int setDeviceShowStatus(int deviceListId, int hide);

    int deleteDevice(String deviceId,int channelId);

}
