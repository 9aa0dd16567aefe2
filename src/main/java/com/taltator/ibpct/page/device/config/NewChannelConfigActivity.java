package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.page.base.BaseActivity;

/**
 * Placeholder (the owner's version replaces it): only the start method the player calls.
 */
public class NewChannelConfigActivity extends BaseActivity {
    public static void start(Context context, String deviceId, int channel) {
        Intent intent = new Intent(context, NewChannelConfigActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel", channel);
        context.startActivity(intent);
    }
}
