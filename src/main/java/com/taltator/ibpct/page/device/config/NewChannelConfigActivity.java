/*
 * Reuses the device settings menu for one channel of an NVR or XVR. It swaps in a channel config,
 * its own menu rows and the NVR capability URL. Loading the device record and enabling the rows
 * stay in IPCDeviceConfigurationActivity. start passes a channel number counted from 1 in the
 * intent.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.R;
import com.taltator.ibpct.device.ChannelNewConfigInfo;
import com.taltator.ibpct.device.IDeviceConfig;
import com.taltator.ibpct.device.NVRConfigUrl;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.page.device.config.nvr.ChannelCarCompaActivity;
import com.taltator.ibpct.page.device.config.nvr.ChannelFaceCompaActivity;
import com.taltator.ibpct.page.device.config.nvr.NvrIpcAddActivity;

/**
 * The settings of one NVR/XVR channel (channel numbers from 1): general and smart alarms, face
 * comparison, plate recognition, and adding an IPC to the NVR.
 */
public class NewChannelConfigActivity extends IPCDeviceConfigurationActivity {
    public static void start(Context context, String deviceId, int channel) {
        Intent intent = new Intent(context, NewChannelConfigActivity.class);
        intent.putExtra(DEVICE_ID_KEY, deviceId);
        intent.putExtra(CHANNEL_KEY, channel);
        context.startActivity(intent);
    }

    protected int configChannel() {
        // Converts the channel extra, counted from 1, to the value handed to the config; channel 3
        // gives 2, and a missing extra gives 0.
        return getIntent().getIntExtra(CHANNEL_KEY, 1) - 1;
    }

    @Override
    protected IDeviceConfig createDeviceConfig(DeviceInfo deviceInfo) {
        ChannelNewConfigInfo config = new ChannelNewConfigInfo(true, deviceId, configChannel(), deviceInfo.getLocalUser(), deviceInfo.getPassword(), "", 0, true);
        // A null model skips the check; any model name containing "XVR" marks the config as XVR.
        if (deviceInfo.getDeviceModel() != null && deviceInfo.getDeviceModel().contains("XVR")) {
            config.setXVR(true);
        }
        return config;
    }

    /**
     * Replaces the IPC rows rather than extending them; the general and smart alarm rows keep the
     * shared option lists.
     */
    @Override
    protected void addMenuRows() {
        addMenuRow(R.string.general_alarm, GENERAL_ALARM, v -> DeviceGeneralAlarmActivity.start(requireActivity()));
        addMenuRow(R.string.smart_alarm, SMART_ALARM, v -> DeviceSmartAlarmActivity.start(requireActivity()));
        addMenuRow(R.string.face_comparison, new int[]{-2147483648 + 218}, v -> ChannelFaceCompaActivity.start(requireActivity()));
        addMenuRow(R.string.plate_recognition, new int[]{-2147483648 + 226}, v -> ChannelCarCompaActivity.start(requireActivity()));
        addMenuRow(R.string.add_ipc, new int[]{-2147483648 + 132}, v -> NvrIpcAddActivity.start(requireActivity()));
    }

    @Override
    public String deviceConfigUrl() {
        // Row enabling then follows the NVR capability reply rather than the IPC one.
        return NVRConfigUrl.NVR_CAPABILITY_URL;
    }
}
