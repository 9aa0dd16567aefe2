package com.taltator.ibpct.device;

/**
 * The settings of an IPC, read and written through the DeviceConfigUrl paths.
 */
public class BVNewConfigInfo extends SdkDeviceConfig {
    public BVNewConfigInfo(String deviceId, int channel, String user, String password, String ip, int port, boolean bound) {
        super(deviceId, channel, user, password);
    }

    @Override
    protected String capabilityUrl() {
        return DeviceConfigUrl.GET_CAPABILITY;
    }

    public String getSerialNumber() {
        return deviceId;
    }

    public String getUserName() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
