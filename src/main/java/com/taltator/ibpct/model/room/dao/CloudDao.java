package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;

import com.taltator.ibpct.model.room.entity.BtvCloudRecord;
import com.taltator.ibpct.model.room.entity.BtvCloudVideo;
import com.taltator.ibpct.model.room.entity.CloudChannelBean;
import com.taltator.ibpct.model.room.entity.CloudDeviceBean;
import com.taltator.ibpct.model.room.entity.CloudPageItem;
import com.taltator.ibpct.model.room.entity.CustomCloudPageItem;

import java.util.List;

public interface CloudDao {

    void insert(CloudPageItem cloudPageItem);

    LiveData<CloudPageItem> query(String deviceId, int channelId);

    LiveData<CustomCloudPageItem> query();

    LiveData<CustomCloudPageItem> queryCustomCloudPageItem(String uid,int openChannelType);

    void insert(CustomCloudPageItem customCloudPageItem);

    /**
     * This takes the same arguments as query(String, int) but returns the row directly. Java
     * cannot overload on return type alone, so it needs its own name.
     */
    CloudChannelBean query2(String deviceId, int channelId);

    void insert(CloudChannelBean cloudChannelBean);


    void insert(CloudDeviceBean cloudChannelBean);

    void insertCloudChannelBean(List<CloudChannelBean> cloudChannelBeanList);

    void insertCloudDeviceBean(List<CloudDeviceBean> cloudDeviceBeanList);

    CloudDeviceBean query3(String deviceId);

    /**
     * Each returned source is valid only until it is invalidated. Have the Pager factory call this
     * again rather than reuse an instance.
     */
    PagingSource<Integer, BtvCloudVideo> queryCloudVideo(String deviceId, int channelId);

    void  insert(BtvCloudVideo btvCloudVideo);

    PagingSource<Integer, BtvCloudRecord> queryCloudRecord(String deviceId, int channelId);

    void  insert(BtvCloudRecord btvCloudRecord);

    void  insertBtvCloudRecordList(List<BtvCloudRecord> btvCloudRecords);

    void  insertBtvCloudVideoList(List<BtvCloudVideo> btvCloudVideoS);

    void clearAllBtvCloudVideo(String deviceId,int channelId);
}
