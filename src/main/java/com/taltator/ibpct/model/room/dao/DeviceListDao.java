package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;

import com.taltator.ibpct.model.room.entity.BindDeviceCapability;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.model.room.entity.ChannelCapability;
import com.taltator.ibpct.model.room.entity.ChannelInfo;
import com.taltator.ibpct.model.room.entity.CloudDeviceInfo;
import com.taltator.ibpct.model.room.entity.DeviceAndGroupInfo;
import com.taltator.ibpct.model.room.entity.DeviceCapability;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.model.room.entity.IpDirectDevice;
import com.taltator.ibpct.model.room.entity.LocalDeviceInfo;
import com.taltator.ibpct.model.room.entity.LocalIpDevice;
import com.taltator.ibpct.model.room.entity.LocalSNDevice;
import com.taltator.ibpct.model.room.entity.NvrCloudAdTag;
import com.taltator.ibpct.model.room.entity.SNDeviceInfo;

import java.util.List;

/**
 * Plain and void methods block the calling thread and must not run on the main thread. LiveData
 * and PagingSource results load asynchronously.
 */
public interface DeviceListDao {

    void insert(DeviceInfo deviceInfo);


    void insertChannel(ChannelInfo channelInfo);

    void deleteSNDevice(String deviceId);

    void deleteIpDevice(String deviceId);

    void changeBindDevicePassword(String deviceId,String newPassword);

    void changeIPDevicePassword(String deviceId,String newPassword);

    void changeSNDevicePassword(String deviceId,String newPassword);

    /**
     * A PagingSource is single-use after invalidation. The Pager factory should obtain a fresh one
     * from these methods each time.
     */
    PagingSource<Integer, BindDeviceInfo> pagingSource(String uid);
    PagingSource<Integer, BindDeviceInfo> pagingSource(String uid,long groupId);
    List<BindDeviceInfo> queryBindDevice(String uid);

    LiveData<List<BindDeviceCapability>> queryBindDeviceCapability();

    List<DeviceInfo> queryDeviceList(String uid);

    PagingSource<Integer,DeviceInfo> pagingSourceDeviceInfo(String uid);
    PagingSource<Integer,DeviceInfo> pagingSourceDeviceInfo(String uid,long groupId);

    LiveData<List<DeviceInfo>> liveDataDeviceList(String uid);

    /**
     * A single-row LiveData from Room emits null while no row matches. Observers here and in the
     * other single-row LiveData methods must handle null.
     */
    LiveData<DeviceInfo> liveDataDeviceInfo(String uid,String userId);

    /**
     * This takes the same argument as queryBindDevice(String), which returns a List. Java cannot
     * overload on return type, hence the suffix.
     */
    DeviceInfo queryBindDevice2(String uid);

    DeviceInfo queryBindDevice(String uid,String userId);

    BindDeviceInfo queryBindDeviceItem(String uid,String groupId);

    /**
     * This has exactly the signature and return type of liveDataBindDevice(String). Only the name
     * separates them, so check which one each observer uses.
     */
    LiveData<List<BindDeviceInfo>> liveDataBindDevice2(String uid);

    LiveData<BindDeviceInfo> liveDataBindDevice(String uid,String deviceId);

    LiveData<List<BindDeviceInfo>> liveDataBindDevice(String uid);

    LiveData<List<CloudDeviceInfo>> liveDataCloudDevice(String uid);

    LiveData<CloudDeviceInfo> liveDataCloudDevice(String uid,String deviceId);

    LiveData<List<BindDeviceInfo>> liveDataUnbindDeviceCloud(String uid);
    PagingSource<Integer,BindDeviceInfo> pagingSourceUnbindCloudDevice(String uid);

    void insertSNDevice(SNDeviceInfo snDeviceInfo);

    void insertIpDevice(IpDirectDevice ipDirectDevice);

    PagingSource<Integer,SNDeviceInfo> pagingSourceSNDevice();

    List<SNDeviceInfo> querySNDeviceList();

    SNDeviceInfo querySNDevice(String deviceUid);
    LiveData<SNDeviceInfo> liveDataSNDevice(String deviceUid);
    LiveData<List<SNDeviceInfo>> liveDataSNDevice();

    PagingSource<Integer,IpDirectDevice> pagingSourceIpDevice();

    List<IpDirectDevice> queryIpDeviceList();

    IpDirectDevice queryIpDevice(String deviceUid);
    LiveData<IpDirectDevice> liveDataIpDevice(String deviceUid);
    LiveData<List<IpDirectDevice>> liveDataIpDevice();


    void insertLocalDevice(LocalDeviceInfo localDeviceInfo);

    LocalDeviceInfo queryLocalDeviceInfo(String deviceId, int channel);

    LiveData<LocalIpDevice> liveDataLocalIpDevice(String deviceUid);
    LiveData<List<LocalIpDevice>> liveDataLocalIpDevice();

    LiveData<LocalSNDevice> liveDataLocalSNDevice(String deviceUid);
    LiveData<List<LocalSNDevice>> liveDataLocalSNDevice();

    int clearAll();

    int clearAllDeviceId(String uid);

    /**
     * Both methods take a single deviceId string, so a call picks one only by name.
     */
    int clearAllChannel(String deviceId);
    int clearAllChannelDeviceId(String deviceId);

    void insertAll(List<DeviceInfo> deviceInfoList);

    void insertAllChannel(List<ChannelInfo> channelInfoList);

    void insertChannelCapability(ChannelCapability capability);

    void insertDeviceCapability(DeviceCapability capability);

    /**
     * This overload takes a List, while the other takes a single ChannelCapability. The static
     * type of the argument decides which runs.
     */
    void insertChannelCapability(List<ChannelCapability> channelInfoList);

    PagingSource<Integer, ChannelInfo> pagingSourceChannelInfo(String deviceId);

    void deleteUnbindCloudDevice();

    void deleteUnbindCloudDeviceChannel();

    /**
     * This is the one-shot counterpart of the LiveData query with the same arguments. It returns
     * the value directly, so call it off the main thread.
     */
    ChannelCapability queryChannelCapability2(String deviceId, int count);

    LiveData<ChannelCapability> queryChannelCapability(String deviceId, int count);

    void deleteAllChannelCapability();

    LiveData<DeviceCapability> queryDeviceCapability(String deviceId );

    /**
     * This is the blocking twin of queryDeviceCapability. It needs a separate name because the
     * arguments match and only the return type differs.
     */
    DeviceCapability queryDeviceCapability2(String deviceId );

    void deleteAllDeviceCapability();

    void update(DeviceInfo info);

    void insert(NvrCloudAdTag ad);

    LiveData<NvrCloudAdTag> liveDataNvrCloudAd (String deviceId,String channelId);

    ChannelInfo queryDeviceChannelInfo(String deviceId,int  channelId);

    void updateChannelAlarmPic(String deviceId,int  channelId,String alarmPic);

    void updateDeviceAlarmPic(String deviceId,String alarmPic);

    void updateLocalDeviceAlarmPic(String deviceId,int  channelId,String alarmPic);

    DeviceAndGroupInfo queryDeviceInfo(String deviceId, String result);

}
