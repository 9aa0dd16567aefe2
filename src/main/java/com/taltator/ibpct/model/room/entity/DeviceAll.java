/*
 * Flattens groups, bound devices, their channels, favorites, and IP-added and SN-added devices
 * into one Room table that backs a device list. Each static generate overload copies fields from
 * its source object and sets deviceSource, using a channel of -1 for group and whole-device rows.
 * It stores a dataTag primary key made by a matching generateTag overload. The tag is the hashCode
 * of a string joining group id, device id and channel with semicolons, so the same source entry
 * rebuilt later gets the same key. Display state such as expand, show, favorite and order is kept
 * next to the copied data.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

@Entity
public class DeviceAll {

    /**
     * Values for showStatus. generate(DeviceGroup) sets 1, while every other generated row keeps
     * the field's default of 0.
     */
    public static final int SHOW_STATUS_SHOW = 1;
    public static final int SHOW_STATUS_HIDE = 0;

    /**
     * Values for deviceSource, matching the field's comment. GROUP_SOURCE marks the group header
     * rows made by generate(DeviceGroup).
     */
    public static final int GROUP_SOURCE = 4;
    public static final int BIND_DEVICE_SOURCE = 1;
    public static final int IP_DEVICE_SOURCE = 2;
    public static final int SN_DEVICE_SOURCE = 3;


    /**
     * Values for deviceImageType. The field starts at 0, which none of these constants use, so
     * rows from generate(DeviceGroup) keep 0.
     */
    public static final int IPC_IMAGE_TYPE = 1;
    public static final int NVR_IMAGE_TYPE = 2;
    public static final int WIFI_NVR_IMAGE_TYPE = 4;

    /**
     * Values for deviceType. The generate methods assign only IPC or NVR; the WIFI NVR case is
     * recorded through deviceImageType.
     */
    public static final String NVR_DEVICE_TYPE = "NVR";
    public static final String IPC_DEVICE_TYPE = "IPC";
    public static final String WIFI_NVR_DEVICE_TYPE = "WIFI_NVR";

    /**
     * Copied from the source's group or cate id. IP and SN rows get -1, which also begins their
     * tag string.
     */
    private long groupId;

    private String deviceId;

    /**
     * -1 for whole-device and group rows; otherwise the channel number.
     */
    private int channel;

    /**
     * Room does not auto-generate this key, so each row needs a value from a generateTag overload
     * before it is written. Rows whose tag strings are equal share one key.
     */
    @PrimaryKey
    private int dataTag;

    /**
     * 设备列表折叠的状态 0 折叠收起 1 展开
     */
    public int expandStatus = 0;
    /**
     * 某分组的设备总数目
     */
    private int deviceTotal;

    /**
     * 设备在线 0 不在线 1 在线 -1 未知
     */
    private int deviceOnline = -1;

    /**
     * For channel rows built from ChannelInfo, an empty channel name is replaced with "CH" plus
     * the channel number.
     */
    private String deviceName;

    /**
     * 1 IPC 2 NVR 4 WIFI NVR
     */
    private int deviceImageType = 0;
    /**
     * IPC / NVR
     */
    private String deviceType;

    /**
     * 1 绑定的设备  2 ip设备  3 SN设备  4 分组
     */
    private int deviceSource;


    /**
     * Kept as a raw int with plain accessors; no generate overload sets it.
     */
    private int favorite = 0;
    /**
     * 排序顺序
     */
    private long orderId;

    /**
     * 0 隐藏 1 显示
     */
    private int showStatus = 0;

    /**
     * Only generate(DeviceInfo) fills it; other rows keep the empty string.
     */
    private String deviceModel = "";

    private int cloudStatus = 0;
    /**
     * 布撤防状态
     */
    @SerializedName("arming_switch")
    @ColumnInfo(defaultValue = "-1")
    private int revokeDetectStatus = -1;


    /**
     * SQL default ''. Only DeviceInfo rows and ChannelInfo rows copy an alarm picture.
     */
    @ColumnInfo(defaultValue = "''")
    private String deviceAlarmPic;

    private String localDeviceAlarmPic;

    /**
     * These four plan fields are copied only from DeviceInfo. Other rows keep these initial
     * values, which match the column defaults.
     */
    @ColumnInfo(defaultValue = "0")
    public int planStatus = 0;

    @ColumnInfo(defaultValue = "0")
    public int freePlan = 0;

    @ColumnInfo(defaultValue = "-1")
    public int daysUntilExpiration = -1;

    @ColumnInfo(defaultValue = "-1")
    public int daysSinceExpired = -1;

    /**
     * Favorite tag: favoriteGroupId;deviceId;channel, with "-2" appended directly to the channel.
     * Group 5, device "A" and channel 3 hash "5;A;3-2", which differs from the ChannelInfo string
     * "5;A;3" for the same values.
     */
    public static int generateTag(FavoriteDeviceItem favoriteDeviceItem) {
        if (favoriteDeviceItem == null) {
            return 0;
        }
        return (favoriteDeviceItem.getFavoriteGroupId() + ";" + favoriteDeviceItem.getDeviceId() + ";" + favoriteDeviceItem.getChannel() + "-2").hashCode();
    }

    /**
     * Whole-device tag with -1 in the channel slot; for example, cate 7 and device "B" hash
     * "7;B;-1".
     */
    public static int generateTag(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return 0;
        }
        return (deviceInfo.getCateId() + ";" + deviceInfo.getDeviceId() + ";" + "-1").hashCode();
    }

    /**
     * Channel tag built from cate id, device id and channel, for example "7;B;2".
     */
    public static int generateTag(ChannelInfo channelInfo) {
        if (channelInfo == null) {
            return 0;
        }
        return (channelInfo.getCateId() + ";" + channelInfo.getDeviceId() + ";" + channelInfo.getChannel()).hashCode();
    }

    /**
     * Group tag with an empty device slot: group 9 hashes "9;;-1".
     */
    public static int generateTag(DeviceGroup deviceGroup) {
        if (deviceGroup == null) {
            return 0;
        }
        return (deviceGroup.getGroupId() + ";" + ";" + "-1").hashCode();
    }

    /**
     * IP-device tag without a group, with -1 in the group slot to match the groupId of -1 that
     * generate(IpDirectDevice, int) stores. A negative channel gives the whole-device form.
     */
    public static int generateTag(IpDirectDevice ipDirectDevice, int channel) {
        if (ipDirectDevice == null) {
            return 0;
        }
        return ("-1" + ";" + ipDirectDevice.getDeviceId() + ";" + channel).hashCode();
    }

    /**
     * Same shape with an explicit group id; a groupId of -1 yields the same string as the
     * two-argument overload.
     */
    public static int generateTag(IpDirectDevice ipDirectDevice, int channel, long groupId) {
        if (ipDirectDevice == null) {
            return 0;
        }
        return (groupId + ";" + ipDirectDevice.getDeviceId() + ";" + channel).hashCode();
    }

    /**
     * Uses the same "-1;deviceId;channel" format as the IP-device overload without a group.
     */
    public static int generateTag(SNDeviceInfo snDeviceInfo, int channel) {
        if (snDeviceInfo == null) {
            return 0;
        }
        return ("-1" + ";" + snDeviceInfo.getDeviceId() + ";" + channel).hashCode();
    }

    /**
     * SN-device form with a group id; a groupId of -1 gives the two-argument result.
     */
    public static int generateTag(SNDeviceInfo snDeviceInfo, int channel, long groupId) {
        if (snDeviceInfo == null) {
            return 0;
        }
        return (groupId + ";" + snDeviceInfo.getDeviceId() + ";" + channel).hashCode();
    }

    /**
     * Builds a whole-device row for a bound device: channel -1, source BIND_DEVICE_SOURCE, and the
     * group taken from the cate id.
     */
    public static DeviceAll generate(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return null;
        }

        DeviceAll deviceAll = new DeviceAll();
        deviceAll.setDeviceId(deviceInfo.getDeviceId());
        deviceAll.setDeviceName(deviceInfo.getDeviceName());
        deviceAll.setChannel(-1);
        deviceAll.setChannelTotalNum(deviceInfo.getChannelSum());
        deviceAll.setGroupId(deviceInfo.getCateId());
        // Only the exact string "1" counts as online; null or any other status gives 0, so this
        // row never keeps the -1 default.
        deviceAll.setDeviceOnline(TextUtils.equals("1", deviceInfo.getDeviceStatus()) ? 1 : 0);
        deviceAll.setDeviceType(deviceInfo.isIPC() ? IPC_DEVICE_TYPE : NVR_DEVICE_TYPE);
        deviceAll.setDeviceSource(BIND_DEVICE_SOURCE);
        deviceAll.setDataTag(generateTag(deviceInfo));
        // The image type is chosen from isIPC first and then replaced when getDevType() is 2. An
        // NVR or an IPC with dev type 2 therefore ends as WIFI_NVR_IMAGE_TYPE (4).
        deviceAll.setDeviceImageType(deviceInfo.isIPC() ? IPC_IMAGE_TYPE : NVR_IMAGE_TYPE);
        if (deviceInfo.getDevType() == 2) {
            deviceAll.setDeviceImageType(WIFI_NVR_IMAGE_TYPE);
        }
        deviceAll.setDeviceModel(deviceInfo.getDeviceModel());
        deviceAll.setDeviceAlarmPic(deviceInfo.getDeviceAlarmPic());
        deviceAll.setLocalDeviceAlarmPic(deviceInfo.getLocalDeviceAlarmPic());
        // Cloud status is copied only when self-cloud support equals 1; otherwise the fixed value
        // -1024 is stored in place of the 0 default.
        if (deviceInfo.getSupportSelfCloud() == 1) {
            deviceAll.setCloudStatus(deviceInfo.getSelfCloudStatus());
        } else {
            deviceAll.setCloudStatus(-1024);
        }
        deviceAll.setRevokeDetectStatus(deviceInfo.getRevokeDetectStatus());
        deviceAll.planStatus = deviceInfo.planStatus;
        deviceAll.freePlan = deviceInfo.freePlan;
        deviceAll.daysUntilExpiration = deviceInfo.daysUntilExpiration;
        deviceAll.daysSinceExpired = deviceInfo.daysSinceExpired;
        return deviceAll;
    }

    /**
     * Favorite rows are always marked online and drawn with the IPC image. Their source comes from
     * the favorite item rather than a constant, and deviceType stays null.
     */
    public static DeviceAll generate(FavoriteDeviceItem favoriteDeviceItem) {
        if (favoriteDeviceItem == null) {
            return null;
        }

        DeviceAll deviceAll = new DeviceAll();
        deviceAll.setDeviceId(favoriteDeviceItem.getDeviceId());
        deviceAll.setChannel(favoriteDeviceItem.getChannel());
        deviceAll.setDeviceName(favoriteDeviceItem.getDeviceName());
        deviceAll.setGroupId(favoriteDeviceItem.getFavoriteGroupId());
        deviceAll.setDeviceOnline(1);
        deviceAll.setDeviceSource(favoriteDeviceItem.getSource());
        deviceAll.setDataTag(generateTag(favoriteDeviceItem));
        deviceAll.setDeviceImageType(IPC_IMAGE_TYPE);
        return deviceAll;
    }

    /**
     * The caller supplies the online state as deviceOnline; ChannelInfo itself holds only a status
     * string. Every channel row gets BIND_DEVICE_SOURCE and IPC_IMAGE_TYPE.
     */
    public static DeviceAll generate(ChannelInfo channelInfo, int deviceOnline) {
        if (channelInfo == null) {
            return null;
        }

        DeviceAll deviceAll = new DeviceAll();
        deviceAll.setDeviceId(channelInfo.getDeviceId());
        deviceAll.setChannel(channelInfo.getChannel());
        // A null or empty name falls back to "CH" plus the number, so channel 3 becomes "CH3".
        if (TextUtils.isEmpty(channelInfo.getChannelName())) {
            deviceAll.setDeviceName("CH" + channelInfo.getChannel());
        } else {
            deviceAll.setDeviceName(channelInfo.getChannelName());
        }
        deviceAll.setGroupId(channelInfo.getCateId());
        deviceAll.setDeviceOnline(deviceOnline);
        deviceAll.setDeviceSource(BIND_DEVICE_SOURCE);
        deviceAll.setDataTag(generateTag(channelInfo));
        deviceAll.setDeviceImageType(IPC_IMAGE_TYPE);
        deviceAll.setDeviceAlarmPic(channelInfo.getDeviceAlarmPic());
        deviceAll.setLocalDeviceAlarmPic(channelInfo.getLocalDeviceAlarmPic());
        return deviceAll;
    }

    /**
     * Group header row with an empty device id, channel -1 and showStatus 1; deviceOnline stays at
     * its -1 default.
     */
    public static DeviceAll generate(DeviceGroup deviceGroup) {
        if (deviceGroup == null) {
            return null;
        }

        DeviceAll deviceAll = new DeviceAll();
        deviceAll.setGroupId(deviceGroup.getGroupId());
        deviceAll.setGroupName(deviceGroup.getGroupName());
        deviceAll.setDeviceId("");
        deviceAll.setChannel(-1);
        deviceAll.setDeviceSource(GROUP_SOURCE);
        deviceAll.setDataTag(generateTag(deviceGroup));
        deviceAll.setShowStatus(1);
        return deviceAll;
    }

    /**
     * A channel of 0 or more makes a channel row, and a negative channel makes a whole-device row.
     * The tag uses the overload without a group, which matches the groupId of -1 set here.
     */
    public static DeviceAll generate(IpDirectDevice ipDirectDevice, int channel) {
        if (ipDirectDevice == null) {
            return null;
        }

        DeviceAll deviceAll = new DeviceAll();
        deviceAll.setDeviceId(ipDirectDevice.getDeviceId());
        if (channel >= 0) {
            // The suffix is appended without a separator: name "Cam" with channel 2 gives
            // "CamCH2".
            deviceAll.setDeviceName(ipDirectDevice.getDeviceName() + "CH" + channel);
        } else {
            deviceAll.setDeviceName(ipDirectDevice.getDeviceName());
        }
        deviceAll.setChannel(channel);
        deviceAll.setChannelTotalNum(ipDirectDevice.getChannelNum());
        deviceAll.setGroupId(-1);
        deviceAll.setDeviceOnline(1);
        deviceAll.setDeviceType(ipDirectDevice.isIPC() ? IPC_DEVICE_TYPE : NVR_DEVICE_TYPE);
        deviceAll.setDeviceSource(IP_DEVICE_SOURCE);
        deviceAll.setDataTag(generateTag(ipDirectDevice, channel));
        // Channel rows always use the IPC image; whole-device rows follow isIPC.
        if (channel >= 0) {
            deviceAll.setDeviceImageType(IPC_IMAGE_TYPE);
        } else {
            deviceAll.setDeviceImageType(ipDirectDevice.isIPC() ? IPC_IMAGE_TYPE : NVR_IMAGE_TYPE);
        }
        return deviceAll;
    }

    /**
     * Follows the same steps as the IP-device overload, but uses SN_DEVICE_SOURCE and takes the
     * channel count from getChannelSum.
     */
    public static DeviceAll generate(SNDeviceInfo snDevice, int channel) {
        if (snDevice == null) {
            return null;
        }

        DeviceAll deviceAll = new DeviceAll();
        deviceAll.setDeviceId(snDevice.getDeviceId());
        if (channel >= 0) {
            deviceAll.setDeviceName(snDevice.getDeviceName() + "CH" + channel);
        } else {
            deviceAll.setDeviceName(snDevice.getDeviceName());
        }
        deviceAll.setChannel(channel);
        deviceAll.setChannelTotalNum(snDevice.getChannelSum());
        deviceAll.setGroupId(-1);
        deviceAll.setDeviceOnline(1);
        deviceAll.setDeviceType(snDevice.isIPC() ? IPC_DEVICE_TYPE : NVR_DEVICE_TYPE);
        deviceAll.setDeviceSource(SN_DEVICE_SOURCE);
        deviceAll.setDataTag(generateTag(snDevice, channel));
        if (channel >= 0) {
            deviceAll.setDeviceImageType(IPC_IMAGE_TYPE);
        } else {
            deviceAll.setDeviceImageType(snDevice.isIPC() ? IPC_IMAGE_TYPE : NVR_IMAGE_TYPE);
        }
        return deviceAll;
    }

    public int getRevokeDetectStatus() {
        return revokeDetectStatus;
    }

    public void setRevokeDetectStatus(int revokeDetectStatus) {
        this.revokeDetectStatus = revokeDetectStatus;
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

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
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

    public int getDataTag() {
        return dataTag;
    }

    public void setDataTag(int dataTag) {
        this.dataTag = dataTag;
    }

    /**
     * expandStatus is stored as 1 or 0, and only exactly 1 reads as expanded.
     */
    public boolean isExpandStatus() {
        return expandStatus == 1;
    }

    public void setExpandStatus(boolean expandStatus) {
        this.expandStatus = expandStatus ? 1 : 0;
    }

    /**
     * groupName is set only by generate(DeviceGroup); its field is declared near the end of the
     * class.
     */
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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceImageType() {
        return deviceImageType;
    }

    public void setDeviceImageType(int deviceImageType) {
        this.deviceImageType = deviceImageType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceSource() {
        return deviceSource;
    }

    public void setDeviceSource(int deviceSource) {
        this.deviceSource = deviceSource;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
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

    public int getChannelTotalNum() {
        return channelTotalNum;
    }

    public void setChannelTotalNum(int channelTotalNum) {
        this.channelTotalNum = channelTotalNum;
    }

    public int getCloudStatus() {
        return cloudStatus;
    }

    public void setCloudStatus(int cloudStatus) {
        this.cloudStatus = cloudStatus;
    }

    /**
     * 分组名称
     */
    private String groupName;


    /**
     * Set only by the DeviceInfo, IpDirectDevice and SNDeviceInfo factories; all other rows keep
     * 0.
     */
    private int channelTotalNum = 0;
}
