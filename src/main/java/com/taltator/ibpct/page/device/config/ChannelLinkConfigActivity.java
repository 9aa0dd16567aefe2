package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.page.device.config.nvr.ChannelLink2Activity;

/**
 * The linkage of an NVR channel's event at url: the channel linkage (NVR_CHANNEL_ALARM_LINK_CONFIG)
 * of that event.
 */
public class ChannelLinkConfigActivity extends ChannelLink2Activity {
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ChannelLinkConfigActivity.class);
        intent.putExtra("url_k_con", url);
        intent.putExtra("opt_k_con", -2147483648 + 124);
        context.startActivity(intent);
    }
}
