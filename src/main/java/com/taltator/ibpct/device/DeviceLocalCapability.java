package com.taltator.ibpct.device;

import org.json.JSONObject;

/**
 * The device's answer to /api/system/capability: which PTZ features its firmware offers.
 */
public class DeviceLocalCapability {
    private int supportPreset;
    private int supportCruise;

    /**
     * Null when data is null.
     */
    public static DeviceLocalCapability parse(JSONObject data) {
        if (data == null) {
            return null;
        }
        DeviceLocalCapability capability = new DeviceLocalCapability();
        capability.supportPreset = data.optInt("supportPreset", 0);
        capability.supportCruise = data.optInt("supportCruise", 0);
        return capability;
    }

    public int getSupportPreset() {
        return supportPreset;
    }

    public int getSupportCruise() {
        return supportCruise;
    }
}
