package com.taltator.ibpct.device.wifi;

import com.taltator.ibpct.device.IDeviceConfig;

/**
 * Placeholder for the device-settings area (the owner's version replaces it): the device
 * configuration the player hands to MyPlayer. It keeps no settings, so queries answer empty.
 */
public class WifiNvrChannelConfig implements IDeviceConfig {
    public WifiNvrChannelConfig(boolean bound, String deviceId, int channel, String user, String password, String ip, int port, boolean cloud) {
    }

    @Override
    public String queryAttr(int option, String item) {
        return "";
    }

    @Override
    public String querySubAttr(int option, String item) {
        return "";
    }

    @Override
    public int isEnable(int option) {
        return NOTHING;
    }

    @Override
    public int isSubMenuEnable(int option) {
        return NOTHING;
    }

    @Override
    public void setting(int option, String item) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public boolean refresh(String channelId) {
        return false;
    }

    @Override
    public void parse(String result) {
    }

    @Override
    public void clearCache() {
    }
}
