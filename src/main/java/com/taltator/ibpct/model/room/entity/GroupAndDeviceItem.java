/*
 * Flattens devices and their channels into picker rows stored through Room. One generate factory
 * turns a DeviceInfo into a visible device row with channel -1. The other turns a ChannelInfo into
 * a hidden channel row whose online state comes from its deviceOnline argument rather than from
 * ChannelInfo. Both key the row by the hash of group, device and channel, and a screen then
 * switches showStatus, expandStatus and chooseStatus on the stored rows.
 */
package com.taltator.ibpct.model.room.entity;

import android.text.TextUtils;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of the multi-select device picker kept in the runtime database: a bound device (channel
 * -1) or one of its channels, with its expand, show and choose flags.
 */
@Entity
public class GroupAndDeviceItem {

    /**
     * Both factories write this value into deviceSource.
     */
    public static final int BIND_DEVICE_SOURCE = 1;

    /**
     * The String hashCode of "group;device;channel", as in DeviceAll.
     */
    @PrimaryKey
    private int dataTag;

    private long groupId;

    private String groupName;

    private int deviceTotal;

    /**
     * 设备在线 0 不在线 1 在线 -1 未知
     */
    private int deviceOnline = -1;

    /**
     * The factories set this from the DeviceAll image constants, and it stays 0 only on rows built
     * some other way.
     */
    private int deviceImageType = 0;

    private String deviceId;

    /**
     * -1 for the device row, otherwise the channel.
     */
    private int channel;

    private String deviceName;

    private String deviceType;

    /**
     * 1 展开
     */
    public int expandStatus = 0;

    /**
     * 1 选中
     */
    public int chooseStatus = 0;

    /**
     * 1 绑定的设备
     */
    private int deviceSource;

    private long orderId;

    /**
     * 0 隐藏 1 显示
     */
    private int showStatus = 0;

    private String deviceModel;

    /**
     * Free for the screen that fills the list (e.g. own-cloud support).
     */
    public int playing;

    /**
     * Free for the screen that fills the list (e.g. the channels a package may cover).
     */
    public int favorite;

    /**
     * Device row with channel -1, shown; online only when the status is exactly "1".
     */
    public static GroupAndDeviceItem generate(DeviceInfo deviceInfo) {
        // A null input gives null, not a row.
        if (deviceInfo == null) {
            return null;
        }
        GroupAndDeviceItem item = new GroupAndDeviceItem();
        item.setDeviceId(deviceInfo.getDeviceId());
        item.setDeviceName(deviceInfo.getDeviceName());
        item.setChannel(-1);
        // Only device rows record how many channels the device has.
        item.setDeviceTotal(deviceInfo.getChannelSum());
        item.setGroupId(deviceInfo.getCateId());
        // Any other status text maps to 0 (offline), including null or "0", so this factory never
        // leaves the default -1.
        item.setDeviceOnline(TextUtils.equals("1", deviceInfo.getDeviceStatus()) ? 1 : 0);
        // Type and image both follow isIPC first, then a devType of 2 replaces only the image with
        // the WiFi NVR one and leaves deviceType as set here.
        item.setDeviceType(deviceInfo.isIPC() ? DeviceAll.IPC_DEVICE_TYPE : DeviceAll.NVR_DEVICE_TYPE);
        item.setDeviceImageType(deviceInfo.isIPC() ? DeviceAll.IPC_IMAGE_TYPE : DeviceAll.NVR_IMAGE_TYPE);
        if (deviceInfo.getDevType() == 2) {
            item.setDeviceImageType(DeviceAll.WIFI_NVR_IMAGE_TYPE);
        }
        item.setDeviceModel(deviceInfo.getDeviceModel());
        item.setDeviceSource(BIND_DEVICE_SOURCE);
        // Device rows start visible, while channel rows keep the default 0 and stay hidden until
        // something shows them.
        item.setShowStatus(1);
        // Example: cateId 5 and device "A1" hash the text "5;A1;-1". Channel 0 of the same device
        // hashes "5;A1;0", so the device row and its channel rows never share the same text.
        item.setDataTag((deviceInfo.getCateId() + ";" + deviceInfo.getDeviceId() + ";-1").hashCode());
        return item;
    }

    /**
     * Channel row, hidden until its device is expanded; a missing name becomes "CH" plus the
     * channel number.
     */
    public static GroupAndDeviceItem generate(ChannelInfo channelInfo, int deviceOnline) {
        if (channelInfo == null) {
            return null;
        }
        GroupAndDeviceItem item = new GroupAndDeviceItem();
        item.setDeviceId(channelInfo.getDeviceId());
        item.setChannel(channelInfo.getChannel());
        // Example: channel 3 with a null or empty name is shown as "CH3". The number is used as
        // given, without adding 1.
        if (TextUtils.isEmpty(channelInfo.getChannelName())) {
            item.setDeviceName("CH" + channelInfo.getChannel());
        } else {
            item.setDeviceName(channelInfo.getChannelName());
        }
        item.setGroupId(channelInfo.getCateId());
        item.setDeviceOnline(deviceOnline);
        // Channel rows always get the IPC image and, unlike device rows, leave deviceType,
        // deviceTotal, deviceModel and showStatus at their defaults.
        item.setDeviceImageType(DeviceAll.IPC_IMAGE_TYPE);
        item.setDeviceSource(BIND_DEVICE_SOURCE);
        item.setDataTag((channelInfo.getCateId() + ";" + channelInfo.getDeviceId() + ";" + channelInfo.getChannel()).hashCode());
        return item;
    }

    public int getDataTag() {
        return dataTag;
    }

    public void setDataTag(int dataTag) {
        this.dataTag = dataTag;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getDeviceTotal() {
        return deviceTotal;
    }

    public void setDeviceTotal(int deviceTotal) {
        this.deviceTotal = deviceTotal;
    }

    public int getDeviceOnline() {
        return deviceOnline;
    }

    public void setDeviceOnline(int deviceOnline) {
        this.deviceOnline = deviceOnline;
    }

    public int getDeviceImageType() {
        return deviceImageType;
    }

    public void setDeviceImageType(int deviceImageType) {
        this.deviceImageType = deviceImageType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * expandStatus, chooseStatus and playing are public ints without setters. These checks read
     * exactly 1 as true and any other value as false.
     */
    public boolean isExpandStatus() {
        return expandStatus == 1;
    }

    public boolean isChooseStatus() {
        return chooseStatus == 1;
    }

    public boolean isPlaying() {
        return playing == 1;
    }

    public int getDeviceSource() {
        return deviceSource;
    }

    public void setDeviceSource(int deviceSource) {
        this.deviceSource = deviceSource;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }
}
