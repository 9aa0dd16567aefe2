/*
 * Opens the shared channel-configuration screen for one Wi-Fi recorder channel. It gives that
 * screen a WifiNvrChannelConfig built from the stored device's local user and password.
 */
package com.taltator.ibpct.page.device.config.wifi;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.device.IDeviceConfig;
import com.taltator.ibpct.device.wifi.WifiNvrChannelConfig;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.page.device.config.NewChannelConfigActivity;

/**
 * The settings of one channel of a Wi-Fi NVR (devType 2).
 */
public class WifiChannelActivity extends NewChannelConfigActivity {
    /**
     * The device id and channel travel as extras under the base class's keys.
     */
    public static void start(Context context, String deviceId, int channel) {
        Intent intent = new Intent(context, WifiChannelActivity.class);
        intent.putExtra(DEVICE_ID_KEY, deviceId);
        intent.putExtra(CHANNEL_KEY, channel);
        context.startActivity(intent);
    }

    @Override
    protected IDeviceConfig createDeviceConfig(DeviceInfo deviceInfo) {
        // The empty string, the zero and the two true flags are passed as they stand; only the id,
        // the channel and the credentials change from device to device.
        return new WifiNvrChannelConfig(true, deviceId, configChannel(), deviceInfo.getLocalUser(), deviceInfo.getPassword(), "", 0, true);
    }
}
