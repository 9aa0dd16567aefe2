package com.taltator.ibpct.page.home;

import android.app.Activity;
import android.content.Intent;

import com.taltator.ibpct.page.base.BaseActivity;

/**
 * Placeholder until issue 7's channel settings screen lands: only the starter ChannelListActivity
 * calls.
 */
public class ChannelInfoActivity extends BaseActivity {

    public static void start(Activity activity, String deviceId, int channel, int deviceSource, String deviceName, String model, String kind) {
        Intent intent = new Intent(activity, ChannelInfoActivity.class);
        intent.putExtra("device_id_k", deviceId);
        intent.putExtra("channel_k", channel);
        activity.startActivity(intent);
    }
}
