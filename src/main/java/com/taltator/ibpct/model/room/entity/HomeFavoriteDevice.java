/*
 * Room entity for one entry on the home favorites screen, built from a bound device, a bound
 * channel, a saved favorite item, a device group, an IP-direct device or a serial-number device.
 * Each generate factory copies the source's identity and display fields, sets a source code and an
 * image type, and stores the result of the matching generateTag overload as the primary key. A tag
 * is the hashCode of a "group;device;channel" string, so entries rebuilt from the same values get
 * the same key. Factories return null for null input, and tag builders return 0 for null input.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import android.text.TextUtils;

@Entity
public class HomeFavoriteDevice {
    /**
     * Source codes written to deviceSource. Each generate overload sets one of these, except the
     * FavoriteDeviceItem overload, which copies the item's own source.
     */
    public static final int BIND_DEVICE_SOURCE = 1;
    public static final int IP_DEVICE_SOURCE = 2;
    public static final int SN_DEVICE_SOURCE = 3;
    public static final int GROUP_SOURCE = 4;

    /**
     * Image type codes for deviceImageType. WIFI_NVR_IMAGE_TYPE is set only by the DeviceInfo
     * factory, and only when getDevType() is 2.
     */
    public static final int IPC_IMAGE_TYPE = 1;
    public static final int NVR_IMAGE_TYPE = 2;

    public static final int WIFI_NVR_IMAGE_TYPE = 4;

    /**
     * Values for showStatus. Only the group factory sets one; the other factories leave the field
     * at 0, which equals SHOW_STATUS_HIDE.
     */
    public static final int SHOW_STATUS_HIDE = 0;
    public static final int SHOW_STATUS_SHOW = 1;

    /**
     * Factories pick IPC when the source's isIPC() is true and NVR otherwise; no code in this
     * class assigns WIFI_NVR_DEVICE_TYPE.
     */
    public static final String IPC_DEVICE_TYPE = "IPC";
    public static final String NVR_DEVICE_TYPE = "NVR";

    public static final String WIFI_NVR_DEVICE_TYPE = "WIFI_NVR";

    public static int generateTag(FavoriteDeviceItem favoriteDevice){
        if (favoriteDevice == null) return 0;
        // The trailing "-2" keeps this tag apart from a ChannelInfo tag with the same ids: group
        // 7, device "A1" and channel 3 give "7;A1;3-2" here but "7;A1;3" for a channel.
        String tag = favoriteDevice.getFavoriteGroupId() + ";" + favoriteDevice.getDeviceId() + ";" + favoriteDevice.getChannel() + "-2";
        return tag.hashCode();
    }

    public static int generateTag(DeviceInfo deviceInfo){
        if (deviceInfo == null) return 0;
        // Whole-device tag with channel -1, e.g. category 5 and device "A1" give "5;A1;-1".
        String tag = deviceInfo.getCateId() + ";" + deviceInfo.getDeviceId() + ";-1";
        return tag.hashCode();
    }

    public static int generateTag(ChannelInfo channelInfo){
        if (channelInfo == null) return 0;
        // e.g. category 5, device "A1" and channel 0 give "5;A1;0", which differs from the
        // whole-device tag "5;A1;-1".
        String tag = channelInfo.getCateId() + ";" + channelInfo.getDeviceId() + ";" + channelInfo.getChannel();
        return tag.hashCode();
    }

    public static int generateTag(DeviceGroup deviceGroup){
        if (deviceGroup == null) return 0;
        // The device part is left empty, e.g. group 9 gives "9;;-1".
        String tag = deviceGroup.getGroupId() + ";;-1";
        return tag.hashCode();
    }

    public static int generateTag(IpDirectDevice ipDirectDevice, int channel){
        if (ipDirectDevice == null) return 0;
        // The "-1" group prefix matches the groupId of -1 that generate(IpDirectDevice, int)
        // stores, so this equals generateTag(device, channel, -1).
        String tag = "-1" + ";" + ipDirectDevice.getDeviceId() + ";" + channel;
        return tag.hashCode();
    }

    public static int generateTag(IpDirectDevice ipDirectDevice, int channel, long groupId){
        if (ipDirectDevice == null) return 0;
        // Same format with a real group id, e.g. group 12, device "D" and channel 2 give "12;D;2".
        String tag = groupId + ";" + ipDirectDevice.getDeviceId() + ";" + channel;
        return tag.hashCode();
    }

    public static int generateTag(SNDeviceInfo snDeviceInfo, int channel){
        if (snDeviceInfo == null) return 0;
        // Same string as the IpDirectDevice form, so the two overloads yield equal tags for an
        // equal device id and channel.
        String tag = "-1" + ";" + snDeviceInfo.getDeviceId() + ";" + channel;
        return tag.hashCode();
    }

    public static int generateTag(SNDeviceInfo snDeviceInfo, int channel, long groupId){
        if (snDeviceInfo == null) return 0;
        String tag = groupId + ";" + snDeviceInfo.getDeviceId() + ";" + channel;
        return tag.hashCode();
    }

    /**
     * Builds a whole-device entry: channel -1, bind source, and a tag from
     * generateTag(DeviceInfo).
     */
    public static HomeFavoriteDevice generate(DeviceInfo deviceInfo) {
        if (deviceInfo == null) return null;
        HomeFavoriteDevice favoriteDevice = new HomeFavoriteDevice();
        favoriteDevice.setDeviceId(deviceInfo.getDeviceId());
        favoriteDevice.setDeviceName(deviceInfo.getDeviceName());
        favoriteDevice.setChannel(-1);
        favoriteDevice.setChannelTotalNum(deviceInfo.getChannelSum());
        favoriteDevice.setGroupId(deviceInfo.getCateId());
        // Online is 1 only when the status string is exactly "1"; any other value, including null,
        // gives 0.
        favoriteDevice.setDeviceOnline(TextUtils.equals("1", deviceInfo.getDeviceStatus()) ? 1 : 0);
        favoriteDevice.setDeviceType(deviceInfo.isIPC() ? IPC_DEVICE_TYPE : NVR_DEVICE_TYPE);
        favoriteDevice.setDeviceSource(BIND_DEVICE_SOURCE);
        favoriteDevice.setDataTag(generateTag(deviceInfo));
        favoriteDevice.setDeviceImageType(deviceInfo.isIPC() ? IPC_IMAGE_TYPE : NVR_IMAGE_TYPE);
        // This must run after the IPC/NVR image choice so that devType 2 overrides it with the
        // Wi-Fi NVR image.
        if (deviceInfo.getDevType() == 2){
            favoriteDevice.setDeviceImageType(WIFI_NVR_IMAGE_TYPE);
        }
        favoriteDevice.setDeviceModel(deviceInfo.getDeviceModel());

        // cloudStatus gets the device's self-cloud status only when getSupportSelfCloud() is 1;
        // otherwise it gets the fixed value -1024.
        if(deviceInfo.getSupportSelfCloud() == 1){
            favoriteDevice.setCloudStatus(deviceInfo.getSelfCloudStatus());
        } else {
            favoriteDevice.setCloudStatus(-1024);
        }

        return favoriteDevice;
    }

    /**
     * Builds an entry from a saved favorite. Online is forced to 1, the image is always IPC, and
     * the source comes from the item; deviceType and channelTotalNum stay unset.
     */
    public static HomeFavoriteDevice generate(FavoriteDeviceItem favoriteDevice) {
        if (favoriteDevice == null) return null;
        HomeFavoriteDevice favoriteDev = new HomeFavoriteDevice();
        favoriteDev.setDeviceId(favoriteDevice.getDeviceId());
        favoriteDev.setChannel(favoriteDevice.getChannel());
        favoriteDev.setDeviceName(favoriteDevice.getDeviceName());
        favoriteDev.setGroupId(favoriteDevice.getFavoriteGroupId());
        favoriteDev.setDeviceOnline(1);
        favoriteDev.setDeviceSource(favoriteDevice.getSource());
        favoriteDev.setDataTag(generateTag(favoriteDevice));
        favoriteDev.setDeviceImageType(IPC_IMAGE_TYPE);
        return favoriteDev;
    }

    /**
     * Builds a single-channel entry. Its online state comes from the caller rather than from the
     * channel.
     */
    public static HomeFavoriteDevice generate(ChannelInfo channelInfo, int deviceOnline) {
        if (channelInfo == null) return null;
        HomeFavoriteDevice favoriteDevice = new HomeFavoriteDevice();
        favoriteDevice.setDeviceId(channelInfo.getDeviceId());
        favoriteDevice.setChannel(channelInfo.getChannel());
        // A null or empty channel name falls back to "CH" plus the number, e.g. channel 2 gives
        // "CH2".
        if(TextUtils.isEmpty(channelInfo.getChannelName())){
            favoriteDevice.setDeviceName("CH" + channelInfo.getChannel());
        } else {
            favoriteDevice.setDeviceName(channelInfo.getChannelName());
        }
        favoriteDevice.setGroupId(channelInfo.getCateId());
        favoriteDevice.setDeviceOnline(deviceOnline);
        favoriteDevice.setDeviceSource(BIND_DEVICE_SOURCE);
        favoriteDevice.setDataTag(generateTag(channelInfo));
        favoriteDevice.setDeviceImageType(IPC_IMAGE_TYPE);

        return favoriteDevice;
    }

    /**
     * Builds a group header entry. The empty deviceId and channel -1 match the ";;-1" shape of the
     * group tag; deviceOnline and deviceImageType keep their field defaults of -1 and 0.
     */
    public static HomeFavoriteDevice generate(DeviceGroup deviceGroup) {
        if (deviceGroup == null) return null;
        HomeFavoriteDevice favoriteDevice = new HomeFavoriteDevice();
        favoriteDevice.setGroupId(deviceGroup.getGroupId());
        favoriteDevice.setGroupName(deviceGroup.getGroupName());
        favoriteDevice.setDeviceId("");
        favoriteDevice.setChannel(-1);
        favoriteDevice.setDeviceSource(GROUP_SOURCE);
        favoriteDevice.setDataTag(generateTag(deviceGroup));
        favoriteDevice.setShowStatus(SHOW_STATUS_SHOW);
        return favoriteDevice;
    }

    /**
     * A channel below 0 means the whole device; 0 or more means one channel of it.
     */
    public static HomeFavoriteDevice generate(IpDirectDevice ipDirectDevice, int channel) {
        if (ipDirectDevice == null) return null;
        HomeFavoriteDevice favoriteDevice = new HomeFavoriteDevice();
        favoriteDevice.setDeviceId(ipDirectDevice.getDeviceId());
        if (channel >= 0){
            // e.g. name "Door" and channel 1 give "DoorCH1", with no separator.
            favoriteDevice.setDeviceName(ipDirectDevice.getDeviceName() + "CH" + channel);
        } else {
            favoriteDevice.setDeviceName(ipDirectDevice.getDeviceName());
        }
        favoriteDevice.setChannel(channel);
        favoriteDevice.setChannelTotalNum(ipDirectDevice.getChannelNum());
        // Group -1 marks the entry as ungrouped and matches the "-1" prefix of the two-argument
        // tag.
        favoriteDevice.setGroupId(-1);
        favoriteDevice.setDeviceOnline(1);
        favoriteDevice.setDeviceType(ipDirectDevice.isIPC() ? IPC_DEVICE_TYPE : NVR_DEVICE_TYPE);
        favoriteDevice.setDeviceSource(IP_DEVICE_SOURCE);
        favoriteDevice.setDataTag(generateTag(ipDirectDevice, channel));
        // A channel entry always shows the IPC image; only a whole-device entry uses isIPC() to
        // choose.
        if (channel >= 0){
            favoriteDevice.setDeviceImageType(IPC_IMAGE_TYPE);
        } else {
            favoriteDevice.setDeviceImageType(ipDirectDevice.isIPC() ? IPC_IMAGE_TYPE : NVR_IMAGE_TYPE);
        }

        return favoriteDevice;
    }

    /**
     * Same steps as the IpDirectDevice factory, except that it uses the SN source code and reads
     * the channel count from getChannelSum().
     */
    public static HomeFavoriteDevice generate(SNDeviceInfo snDeviceInfo, int channel) {
        if (snDeviceInfo == null) return null;
        HomeFavoriteDevice favoriteDevice = new HomeFavoriteDevice();
        favoriteDevice.setDeviceId(snDeviceInfo.getDeviceId());
        if (channel >= 0){
            favoriteDevice.setDeviceName(snDeviceInfo.getDeviceName() + "CH" + channel);
        } else {
            favoriteDevice.setDeviceName(snDeviceInfo.getDeviceName());
        }
        favoriteDevice.setChannel(channel);
        favoriteDevice.setChannelTotalNum(snDeviceInfo.getChannelSum());
        favoriteDevice.setGroupId(-1);
        favoriteDevice.setDeviceOnline(1);
        favoriteDevice.setDeviceType(snDeviceInfo.isIPC() ? IPC_DEVICE_TYPE : NVR_DEVICE_TYPE);
        favoriteDevice.setDeviceSource(SN_DEVICE_SOURCE);
        favoriteDevice.setDataTag(generateTag(snDeviceInfo, channel));
        if (channel >= 0){
            favoriteDevice.setDeviceImageType(IPC_IMAGE_TYPE);
        } else {
            favoriteDevice.setDeviceImageType(snDeviceInfo.isIPC() ? IPC_IMAGE_TYPE : NVR_IMAGE_TYPE);
        }
        return favoriteDevice;
    }

    private long groupId;
    private String deviceId;
    private int channel;
    /**
     * Primary key taken from generateTag, so two entries built from the same ids share one key.
     */
    @PrimaryKey
    private int dataTag;
    private String groupName;
    /**
     * No factory sets this, so it stays 0 unless setDeviceTotal is called.
     */
    private int deviceTotal = 0;

    private String deviceName;
    /**
     * Stays -1 until a factory or setter assigns it; the group factory leaves it at -1.
     */
    private int deviceOnline = -1;
    private int deviceImageType = 0;
    private String deviceType;
    private int deviceSource;

    /**
     * The default sets the SQL column default to an empty string; a Java object built here still
     * holds null until the setter runs.
     */
    @ColumnInfo(defaultValue = "''")
    private String deviceAlarmPic;

    private int favorite;
    private long orderId;
    private int showStatus;
    private String deviceModel = "";
    private int cloudStatus;

    /**
     * Held as 0 or 1 through the boolean accessors. Because the field is public, a direct write of
     * any other value makes isExpandStatus return false.
     */
    public int expandStatus = 0;
    private int channelTotalNum = 0;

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

    public boolean isExpandStatus() {
        return expandStatus == 1;
    }

    public void setExpandStatus(boolean expandStatus) {
        this.expandStatus = expandStatus ? 1 : 0;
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
}
