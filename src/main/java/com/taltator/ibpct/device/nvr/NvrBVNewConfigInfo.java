package com.taltator.ibpct.device.nvr;

import com.taltator.ibpct.device.NVRConfigUrl;
import com.taltator.ibpct.device.SdkDeviceConfig;

/**
 * The device-level settings of an NVR, read and written through the NVRConfigUrl paths.
 */
public class NvrBVNewConfigInfo extends SdkDeviceConfig {
    public NvrBVNewConfigInfo(String deviceId, String user, String password) {
        super(deviceId, 0, user, password);
    }

    @Override
    protected String capabilityUrl() {
        return NVRConfigUrl.NVR_CAPABILITY_URL;
    }

    @Override
    protected String revokeUrl() {
        return NVRConfigUrl.NVR_DEVICE_REVOKE_DETECT;
    }
}
