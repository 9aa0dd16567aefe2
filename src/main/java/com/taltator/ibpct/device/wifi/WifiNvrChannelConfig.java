package com.taltator.ibpct.device.wifi;

import com.taltator.ibpct.device.ChannelNewConfigInfo;

/**
 * The settings of one channel of a Wi-Fi NVR (devType 2): a channel like any NVR's.
 */
public class WifiNvrChannelConfig extends ChannelNewConfigInfo {
    public WifiNvrChannelConfig(boolean bound, String deviceId, int channel, String user, String password, String ip, int port, boolean cloud) {
        super(bound, deviceId, channel, user, password, ip, port, cloud);
    }
}
