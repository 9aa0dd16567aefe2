package com.taltator.ibpct.player;

import com.fenlenia.lsplat.hsplayer.IDevice;

/**
 * The device description one player logs in with: id, 1-based channel, source (1 bound, 2 IP
 * direct, 3 SN), credentials, address and the stream, VR and playback-search settings.
 */
public class HsDevice implements IDevice {
    private String deviceId;
    private int channel;
    private int source;
    private int deviceType;
    private String deviceModel;
    private String deviceName = "";
    private String account = "";
    private String password = "";
    private String ip = "";
    private int port;
    private int stream = 1;
    private boolean shouldUseVrMode;
    private boolean vrPlayer;
    private long searchStartTime;
    private long searchEndTime;
    private long playTime;
    private int fileType;

    public static HsDevice playerItem2HsDevice(PlayerItem item) {
        HsDevice device = new HsDevice();
        device.deviceId = item.getDeviceId();
        device.channel = item.getChannel();
        device.source = item.getSource();
        device.deviceType = item.getDeviceType();
        device.deviceModel = item.getDeviceModel();
        device.account = item.getAccount() == null ? "" : item.getAccount();
        device.password = item.getPassword() == null ? "" : item.getPassword();
        return device;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannel() {
        return channel;
    }

    public int getSource() {
        return source;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account == null ? "" : account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password == null ? "" : password;
    }

    public void setIp(String ip) {
        this.ip = ip == null ? "" : ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setStream(int stream) {
        this.stream = stream;
    }

    public void setShouldUseVrMode(boolean shouldUseVrMode) {
        this.shouldUseVrMode = shouldUseVrMode;
    }

    public boolean isShouldUseVrMode() {
        return shouldUseVrMode;
    }

    public void setVrPlayer(boolean vrPlayer) {
        this.vrPlayer = vrPlayer;
    }

    public boolean isVrPlayer() {
        return vrPlayer;
    }

    public void setSearchStartTime(long searchStartTime) {
        this.searchStartTime = searchStartTime;
    }

    public void setSearchEndTime(long searchEndTime) {
        this.searchEndTime = searchEndTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    @Override
    public String hsPlayerDevicePlatformId() {
        return deviceId;
    }

    @Override
    public int hsPlayerDeviceChannel() {
        return channel;
    }

    @Override
    public String hsPlayerDeviceIP() {
        return ip;
    }

    @Override
    public int hsPlayerDeviceType() {
        return deviceType;
    }

    @Override
    public String hsPlayerDeviceUser() {
        return account;
    }

    @Override
    public String hsPlayerDevicePassword() {
        return password;
    }

    @Override
    public int hsPlayerDeviceStream() {
        return stream;
    }
}
