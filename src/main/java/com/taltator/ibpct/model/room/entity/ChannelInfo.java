/*
 * Describes one channel of a device, both as the Gson target for server JSON and as a Room row
 * keyed by deviceId plus channel number. It carries display data (name, order, status, alarm
 * thumbnail), replay settings and cloud plan counters. The nested cloud_storage_info object is
 * parsed but not stored. DeviceAll.generate(ChannelInfo, int) and
 * DeviceAll.generateTag(ChannelInfo) read these fields to build flattened list rows.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.google.gson.annotations.SerializedName;

/**
 * 通道信息
 */
@Entity(primaryKeys = {"deviceId", "channel"})
public class ChannelInfo {
    /**
     * 设备ID
     */
    @SerializedName("device_id")
    @NonNull
    public String deviceId;

    // DeviceAll reads this as the group id of a channel's list row and as the first part of that
    // row's tag string.
    @SerializedName("cate_id")
    private long cateId;

    /**
     * 通道名称
     */
    @SerializedName("channel_name")
    public String channelName;
    /**
     * 通道
     */
    @SerializedName("channel")
    public int channel;
    /**
     * 排序顺序
     */
    @SerializedName("order_num")
    private int orderNum;

    /**
     * 录像回放速率
     */
    @SerializedName("replay_data_rate")
    private int replayDataRate;
    /**
     * 录像回放视频类型
     */
    @SerializedName("replay_video_type")
    private int replayVideoType;

    /**
     * 通道状态
     */
    @SerializedName("channel_status")
    private String channelStatus;

    /**
     * 设备报警缩略图地址
     */
    @SerializedName("channel_alarm_pic")
    @ColumnInfo(defaultValue = "''")
    private String deviceAlarmPic;

    // Has no serialized name, so Gson fills it only from a JSON key named localDeviceAlarmPic. The
    // SQL default of '' applies when a row is written without this column.
    @ColumnInfo(defaultValue = "''")
    private String localDeviceAlarmPic;

    @SerializedName("use_new_cs")
    private int useNewCs;

    // Has no serialized name, so Gson fills it only from a key named exactly userId.
    private String userId;

    // The Java initializers on these plan fields match their column defaults, so objects built in
    // code and rows filled by the SQL default start with the same values.
    @ColumnInfo(defaultValue = "0")
    public int planStatus = 0;

    @ColumnInfo(defaultValue = "0")
    public int freePlan = 0;

    @ColumnInfo(defaultValue = "-1")
    public int daysUntilExpiration = -1;

    @ColumnInfo(defaultValue = "-1")
    public int daysSinceExpired = -1;

    @ColumnInfo(defaultValue = "0")
    public int unbindDeviceCloud = 0;

    // setFavorite stores this as 1 or 0, and isFavorite is true only for exactly 1. Unlike the
    // fields above, it has no column default.
    public int favorite = 0;

    // Gson parses this from the nested object, but @Ignore excludes it from the table, so it is
    // null on objects loaded from Room.
    @SerializedName("cloud_storage_info")
    @Ignore
    public DeviceCloudInfo deviceCloudInfo;

    // No-argument constructor, which Room and Gson can use to create an instance before setting
    // its fields.
    public ChannelInfo() {

    }

    public String getLocalDeviceAlarmPic() {
        return localDeviceAlarmPic;
    }

    public void setLocalDeviceAlarmPic(String localDeviceAlarmPic) {
        this.localDeviceAlarmPic = localDeviceAlarmPic;
    }

    public String getDeviceAlarmPic() {
        return deviceAlarmPic;
    }

    public void setDeviceAlarmPic(String deviceAlarmPic) {
        this.deviceAlarmPic = deviceAlarmPic;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getCateId() {
        return cateId;
    }

    public void setCateId(long cateId) {
        this.cateId = cateId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getReplayDataRate() {
        return replayDataRate;
    }

    public void setReplayDataRate(int replayDataRate) {
        this.replayDataRate = replayDataRate;
    }

    public int getReplayVideoType() {
        return replayVideoType;
    }

    public void setReplayVideoType(int replayVideoType) {
        this.replayVideoType = replayVideoType;
    }

    public String getChannelStatus() {
        return channelStatus;
    }

    public void setChannelStatus(String channelStatus) {
        this.channelStatus = channelStatus;
    }

    public int getUseNewCs() {
        return useNewCs;
    }

    public void setUseNewCs(int useNewCs) {
        this.useNewCs = useNewCs;
    }

    public boolean isFavorite() {
        return favorite == 1;
    }

    public void setFavorite(boolean isFavorite) {
        this.favorite = isFavorite ? 1 : 0;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    // Prints only the identity, order and replay fields; the cloud, alarm, user and favorite
    // fields are left out.
    @Override
    public String toString() {
        return "ChannelInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", cateId='" + cateId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", channel=" + channel +
                ", orderNum=" + orderNum +
                ", replayDataRate=" + replayDataRate +
                ", replayVideoType=" + replayVideoType +
                '}';
    }
}
