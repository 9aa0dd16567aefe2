package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;

import com.taltator.ibpct.model.remote.own.api.btv.CloudType;
import com.taltator.ibpct.model.room.entity.EffectiveOrder;
import com.taltator.ibpct.model.room.entity.EffectiveOrderDevice;
import com.taltator.ibpct.model.room.entity.EffectiveOrderDeviceChannel;
import com.taltator.ibpct.model.room.entity.EffectiveOrderDeviceItem;
import com.taltator.ibpct.model.room.entity.MyAccountCloudStatus;
import com.taltator.ibpct.model.room.entity.SubscriptionItem;
import com.taltator.ibpct.model.room.entity.SupportCloudDevice;
import com.taltator.ibpct.model.room.entity.SupportCloudDeviceChannel;
import com.taltator.ibpct.model.room.entity.SupportCloudDeviceInfo;

import java.util.List;

/**
 * 描述：云存储相关 DAO
 */
public interface MyCloudDao {

    /**
     * 查询云存储通道的Live
     */
    LiveData<CloudType> getCloudType(String account);

    /**
     * The insert overloads differ only by parameter type. A bare null argument is ambiguous and
     * will not compile without a cast.
     */
    void insert(CloudType info);

    void insert(MyAccountCloudStatus info);

    LiveData<MyAccountCloudStatus> queryMyAccountCloudStatus(String account);

    /**
     * 一键插入订阅项
     */
    void insertAllSubscriptionItem(List<SubscriptionItem> infos);

    /**
     * 插入订阅项
     */
    void insert(SubscriptionItem info);

    /**
     * 根据用户的账号 查询订阅项
     */
    PagingSource<Integer, SubscriptionItem> querySubscriptionItemPagingSource(String account);

    void insertSupportCloudDevice(List<SupportCloudDevice> infos);

    void insertSupportCloudDeviceChannel(List<SupportCloudDeviceChannel> infos);

    void deleteAllSupportCloudDevice(String account);

    void deleteAllSupportCloudDeviceChannel(String account);

    /**
     * Returns the list directly, so the caller waits until the query finishes. The LiveData
     * variants below deliver results asynchronously instead.
     */
    List<SupportCloudDeviceInfo> querySupportCloudDevice(String account);

    LiveData<List<SupportCloudDeviceInfo>> querySupportCloudDevice2(String account);

    PagingSource<Integer, SupportCloudDeviceInfo> querySupportCloudDevicePagingSource(String account);

    LiveData<List<SupportCloudDeviceInfo>> querySupportCloudDeviceLiveData(String account);

    PagingSource<Integer, SupportCloudDeviceChannel> querySupportCloudDeviceChannelPagingSource(String account);

    // -- 有效订单
    void insertEffectiveOrder(List<EffectiveOrder> infos);

    void insertEffectiveOrderDevice(List<EffectiveOrderDevice> infos);

    void insertEffectiveOrderDeviceChannel(List<EffectiveOrderDeviceChannel> infos);

    /**
     * This takes no arguments, unlike the single-order delete below. Choosing between these
     * overloads decides whether one order or all of them are targeted.
     */
    void deleteAllEffectiveOrder();

    void deleteEffectiveOrder(String orderId);

    EffectiveOrder queryEffectiveOrder(String orderId);

    void setEffectiveOrderExpandStatus(String orderId,int expandStatus);

    void setEffectiveOrderExpandDeviceSize(String orderId,int expandDeviceSize);

    /**
     * The no-argument overload and the orderId/deviceId overload share a name. The argument list
     * alone selects which one runs.
     */
    void deleteEffectiveOrderDevice();

    void deleteEffectiveOrderDevice(String orderId,String deviceId);

    void setEffectiveOrderDeviceExpandStatus(String orderId,String deviceId,int expandStatus);

    /**
     * Same overload pairing as the device delete above. Passing no arguments selects this form.
     */
    void deleteEffectiveOrderDeviceChannel();

    void deleteEffectiveOrderDeviceChannel(String orderId,String deviceId);

    // ==========部分查询==========
    /**
     * 有效订单分页
     */
    PagingSource<Integer, EffectiveOrder> queryEffectiveOrderPagingSource2(String orderId);

    int queryEffectiveOrderDeviceCount(String orderId);

    int queryEffectiveOrderDeviceChannelCount(String orderId,String deviceId);

    /**
     * 订单设备分页
     */
    PagingSource<Integer, EffectiveOrderDeviceItem> queryEffectiveOrderDevicePagingSource2(String orderId);

    /**
     * 查询 分页。数据源为 数据库
     */
    PagingSource<Integer, EffectiveOrderDevice> queryEffectiveOrderDevicePagingSource(String orderId);

    /**
     * 查询 分页。数据源为 数据库
     */
    PagingSource<Integer, EffectiveOrderDeviceChannel> queryEffectiveOrderDeviceChannelPagingSource(String orderId,String deviceId);

    /**
     * 查询订单对应设备数据
     */
    LiveData<List<EffectiveOrderDeviceItem>> queryEffectiveOrderDeviceLiveData(String orderId);

    /**
     * 查询设备对应设备通道数据
     */
    LiveData<List<EffectiveOrderDeviceChannel>> queryEffectiveOrderDeviceChannelLiveData(String orderId, String deviceId);

}
