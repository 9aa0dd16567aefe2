/*
 * Configures the video-occlusion event. SimpleSmartAlarmActivity builds the switch, area, period
 * and linkage rows, and this class supplies only the event url, the option code and the title
 * those rows are read and written with.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.R;

/**
 * Video occlusion: switch, area, period and linkage of /api/event/video-cover.
 */
public class IPCVideoCoverActivity extends SimpleSmartAlarmActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, IPCVideoCoverActivity.class));
    }

    @Override
    public int getActionOptions() {
        return -2147483648 + 77;
    }

    @Override
    public String eventUrl() {
        return "/api/event/video-cover";
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.video_occlusion);
    }
}
