/*
 * Holds a device's capability flags, parsed by Gson from server JSON and stored by Room as one row
 * per device, keyed by deviceId. The per-channel capability list arrives in the same JSON under
 * "chs" but is not a column, so it is null on objects read from Room until a caller sets it. The
 * integer flags use 0 and 1.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Entity
public class DeviceCapability {


    @PrimaryKey
    @NonNull
    private String deviceId;
    @SerializedName("chs")
    @Ignore
    private List<ChannelCapability> channelCapabilityList;

    /**
     * The SQL default of 0 applies to rows written without this column, such as existing rows when
     * a migration adds it, so they read as not supported.
     */
    @SerializedName("is_support_all_http_protocol")
    @ColumnInfo(defaultValue = "0")
    private int isSupportAllHttpProtocol;//是否支持所有http

    @SerializedName("is_support_merge_smart_video_search")
    @ColumnInfo(defaultValue = "0")
    private int isSupportMergeSmartVideoSearch;//是否支持合并或对接口

    @SerializedName("itc")
    private int deviceIntercomEnable;// 设备对讲开关 0 关闭 1 开启

    @Deprecated
    private int mpb;
    @Deprecated
    private int rt;

    public int getIsSupportAllHttpProtocol() {
        return isSupportAllHttpProtocol;
    }

    public void setIsSupportAllHttpProtocol(int isSupportAllHttpProtocol) {
        this.isSupportAllHttpProtocol = isSupportAllHttpProtocol;
    }

    public int getIsSupportMergeSmartVideoSearch() {
        return isSupportMergeSmartVideoSearch;
    }

    public void setIsSupportMergeSmartVideoSearch(int isSupportMergeSmartVideoSearch) {
        this.isSupportMergeSmartVideoSearch = isSupportMergeSmartVideoSearch;
    }

    public int getDeviceIntercomEnable() {
        return deviceIntercomEnable;
    }

    public void setDeviceIntercomEnable(int deviceIntercomEnable) {
        this.deviceIntercomEnable = deviceIntercomEnable;
    }

    public int getMpb() {
        return mpb;
    }

    public void setMpb(int mpb) {
        this.mpb = mpb;
    }

    public int getRt() {
        return rt;
    }

    public void setRt(int rt) {
        this.rt = rt;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<ChannelCapability> getChannelCapabilityList() {
        return channelCapabilityList;
    }

    public void setChannelCapabilityList(List<ChannelCapability> channelCapabilityList) {
        this.channelCapabilityList = channelCapabilityList;
    }
}
