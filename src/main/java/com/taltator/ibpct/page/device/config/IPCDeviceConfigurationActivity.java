package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.page.base.BaseActivity;

/**
 * Placeholder (the owner's version replaces it): only the start method the player calls.
 */
public class IPCDeviceConfigurationActivity extends BaseActivity {
    public static void start(Context context, String deviceId) {
        Intent intent = new Intent(context, IPCDeviceConfigurationActivity.class);
        intent.putExtra("device_id", deviceId);
        context.startActivity(intent);
    }
}
