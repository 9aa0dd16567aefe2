/*
 * Describes one bound device, both as a Gson target for server JSON and as a Room row keyed by
 * deviceId. Nested data (the channel list, the capability set and the cloud storage info) is
 * parsed from JSON but marked @Ignore, so it is not stored in this table and is null after a Room
 * read. Cloud plan values are also kept as flat stored columns with their own defaults, beside the
 * unstored DeviceCloudInfo object. getChannelSum derives the channel count from a manual override
 * or from the model string, and isIPC classifies the device by its model.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 设备信息
 */
@Entity
public class DeviceInfo {


    /**
     * Room requires the String primary key to be non-null; Gson fills it from device_id.
     */
    @SerializedName("device_id")
    @PrimaryKey
    @NonNull
    private String deviceId;// 设备的ID
    @SerializedName("cate_id")
    private long cateId;// 设备所属分类的ID
    @SerializedName("device_name")
    private String deviceName;// 设备的名称
    @SerializedName("user_id")
    private String userId;// 绑定此设备的的用户ID号
    @SerializedName("order_num")
    private String orderNum;// 绑定该设备所属的分享码
    @SerializedName("local_user")
    private String localUser;// Ipc设备是否使用了局域网Onvif用户 0：不是 1：是

    /**
     * This and the other status flags here are Strings, so they must be compared as the text "0"
     * or "1", not as ints.
     */
    @SerializedName("device_status")
    private String deviceStatus;// 设备的联网状态 0：设备不在线 1：设备在线
    @SerializedName("device_firmware_ver")
    private String deviceFirmwareVersion;// 设备的固件版本
    @SerializedName("device_p2pversion")
    private String deviceP2pVersion;// 设备的P2P版本
    @SerializedName("device_model")
    private String deviceModel;// 设备的型号
    @SerializedName("can_use_cloud_storage")
    private String canUseCloudStorage;// 该设备是否支持使用云存储 0不支持 1支持
    @SerializedName("use_cloud_storage")
    private String useCloudStorage;// 用户是否开启使用云存储功能 0未开启 1开启
    @SerializedName("bind_status")
    private String bindStatus;// 绑定状态 01：绑定未结束（信息录入未录入） 1：绑定成功 2：绑定失败 3：绑定等待审核 4：绑定审核拒绝
    @SerializedName("local_pwd")
    private String password;// 云密码

    @SerializedName("pwd_encrypt")
    private int checkEncrypt;// 0 没加密 1 加密了 如果加密 密码需要用p2p加密算法处理一下
    @SerializedName("server_ip")
    private String connectServerIp;// 链接的SERVER IP
    /**
     * Not stored, so Room leaves it null on load; it is set only by Gson or by a caller.
     */
    @SerializedName("channelList")
    @Ignore
    private List<ChannelInfo> channelInfoList;


    @SerializedName("dev_type")
    private int devType;// 开发类型 0：其他 1：NVR 2：DVR 3：IPC 4：摄像头 5：透传 6：车联网 7：组合封装 8：即插即用485设备 9：即插即用防区设备 10：NVR+ 11:NVR EX ( -1: 全部 )
    @SerializedName("capability_set")
    @Ignore
    private DeviceCapability deviceCapability;

    /**
     * -1 means no manual count, and getChannelSum then falls back to parsing deviceModel; any
     * value of 0 or more overrides the model, including 0 itself.
     */
    private int channelNum = -1;//手动设置通道数，解决本地新加F系列一秒后通道数不从1变成4
    @SerializedName("support_new_cs")
    private int supportSelfCloud = 0;// 自研云状态 0：不支持自研 1：支持自研
    @SerializedName("use_new_cs")
    private int selfCloudStatus = 0;// 自研云状态 0：关闭录像 1：开始录像
    /**
     * Gson creates the object through the implicit no-arg constructor, so these initial values
     * stay when the JSON lacks the key.
     */
    @SerializedName("max_buy_cs_ch")
    private int maxSelfBuyChannel = 1;// 最大可购买自研云录像通道数

    /**
     * The SQL default is a quoted text literal, so rows written without this column get a string
     * rather than NULL.
     */
    @SerializedName("device_alarm_pic")
    @ColumnInfo(defaultValue = "''")
    private String deviceAlarmPic; //首次接受抬头报警uri
    /**
     * The three-state value has -1 as both its Java and its SQL default, so a missing key or a
     * missing column reads as unsupported.
     */
    @SerializedName("arming_switch")
    @ColumnInfo(defaultValue = "-1")
    private int revokeDetectStatus = -1; //撤防移动侦测 0 关闭 1开启 -1 不支持
    /**
     * Has no JSON key of its own beyond its field name, and takes the same text column default as
     * deviceAlarmPic.
     */
    @ColumnInfo(defaultValue = "''")
    private String localDeviceAlarmPic; //最近一次本地记录的抬头报警图片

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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getLocalUser() {
        return localUser;
    }

    public void setLocalUser(String localUser) {
        this.localUser = localUser;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getDeviceFirmwareVersion() {
        return deviceFirmwareVersion;
    }

    public void setDeviceFirmwareVersion(String deviceFirmwareVersion) {
        this.deviceFirmwareVersion = deviceFirmwareVersion;
    }

    public String getDeviceP2pVersion() {
        return deviceP2pVersion;
    }

    public void setDeviceP2pVersion(String deviceP2pVersion) {
        this.deviceP2pVersion = deviceP2pVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getCanUseCloudStorage() {
        return canUseCloudStorage;
    }

    public void setCanUseCloudStorage(String canUseCloudStorage) {
        this.canUseCloudStorage = canUseCloudStorage;
    }

    public String getUseCloudStorage() {
        return useCloudStorage;
    }

    public void setUseCloudStorage(String useCloudStorage) {
        this.useCloudStorage = useCloudStorage;
    }

    public String getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getCheckEncrypt() {
        return checkEncrypt;
    }

    public void setCheckEncrypt(int checkEncrypt) {
        this.checkEncrypt = checkEncrypt;
    }

    public String getConnectServerIp() {
        return connectServerIp;
    }

    public void setConnectServerIp(String connectServerIp) {
        this.connectServerIp = connectServerIp;
    }

    public List<ChannelInfo> getChannelInfoList() {
        return channelInfoList;
    }

    public void setChannelInfoList(List<ChannelInfo> channelInfoList) {
        this.channelInfoList = channelInfoList;
    }


    public DeviceCapability getDeviceCapability() {
        return deviceCapability;
    }

    public void setDeviceCapability(DeviceCapability deviceCapability) {
        this.deviceCapability = deviceCapability;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getSupportSelfCloud() {
        return supportSelfCloud;
    }

    public void setSupportSelfCloud(int supportSelfCloud) {
        this.supportSelfCloud = supportSelfCloud;
    }

    public int getSelfCloudStatus() {
        return selfCloudStatus;
    }

    public void setSelfCloudStatus(int selfCloudStatus) {
        this.selfCloudStatus = selfCloudStatus;
    }

    public int getMaxSelfBuyChannel() {
        return maxSelfBuyChannel;
    }

    public void setMaxSelfBuyChannel(int maxSelfBuyChannel) {
        this.maxSelfBuyChannel = maxSelfBuyChannel;
    }
    /**
     * These stored columns share their names with the DeviceCloudInfo fields; the flags default to
     * 0 and the two day counts to -1, in both Java and SQL.
     */
    @ColumnInfo(defaultValue = "0")
    public int planStatus = 0;
    @ColumnInfo(defaultValue = "0")
    public int freePlan = 0;
    @ColumnInfo(defaultValue = "-1")
    public int daysUntilExpiration = -1;
    @ColumnInfo(defaultValue = "-1")
    public  int daysSinceExpired = -1;
    //返回用户是否解绑设备云信息字段，0表示未解绑，1表示已解绑
    @ColumnInfo(defaultValue = "0")
    public int unbindDeviceCloud = 0;
    /**
     * Parsed from cloud_storage_info but not stored; only the flat fields above persist, so this
     * is null on objects loaded from Room.
     */
    @SerializedName("cloud_storage_info")
    @Ignore
    public DeviceCloudInfo deviceCloudInfo;

    /**
     * Returns channelNum when it is 0 or more; otherwise it parses the second "_"-separated token
     * of deviceModel as an integer. For example, "N_8" splits into ["N","8"] and gives 8, "N_8_2"
     * also gives 8, and a null or empty model gives 0.
     */
    public int getChannelSum() {
        if (channelNum >= 0) {
            return channelNum;
        }
        if (TextUtils.isEmpty(deviceModel)) {
            return 0;
        }
        // 型号中 "_" 后的部分为通道数
        String[] result = deviceModel.split("_");
        // A model without "_" splits into one element, so result[1] throws an index exception, and
        // a non-numeric token throws NumberFormatException; both are caught here and give 0, e.g.
        // "IPC" or "N_A".
        try {
            return Integer.parseInt(result[1]);
        } catch (Exception e) {
            e.printStackTrace();
            return deviceModel.contains("IPC") ? 0 : 0;
        }
    }

    /**
     * A null or empty model counts as an IPC; otherwise a case-sensitive search for "IPC" anywhere
     * in the model decides.
     */
    public boolean isIPC() {
        if (TextUtils.isEmpty(deviceModel)) {
            return true;
        }
        return deviceModel.contains("IPC");
    }

    /**
     * Lists most fields for logging, but leaves out the flat cloud plan fields, deviceCloudInfo,
     * the alarm pictures and revokeDetectStatus.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", cateId=" + cateId +
                ", deviceName='" + deviceName + '\'' +
                ", userId='" + userId + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", localUser='" + localUser + '\'' +
                ", deviceStatus='" + deviceStatus + '\'' +
                ", deviceFirmwareVersion='" + deviceFirmwareVersion + '\'' +
                ", deviceP2pVersion='" + deviceP2pVersion + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", canUseCloudStorage='" + canUseCloudStorage + '\'' +
                ", useCloudStorage='" + useCloudStorage + '\'' +
                ", bindStatus='" + bindStatus + '\'' +
                ", password='" + password + '\'' +
                ", checkEncrypt=" + checkEncrypt +
                ", connectServerIp='" + connectServerIp + '\'' +
                ", devType=" + devType +
                ", channelInfoList=" + channelInfoList +
                ", deviceCapability=" + deviceCapability +
                ", channelNum=" + channelNum +
                ", supportSelfCloud=" + supportSelfCloud +
                ", selfCloudStatus=" + selfCloudStatus +
                ", maxSelfBuyChannel=" + maxSelfBuyChannel +
                '}';
    }
}
