package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.R;

/**
 * Sound detection: switch, area, period and linkage of /api/event/audio-detection.
 */
public class AudioDetectionActivity extends SimpleSmartAlarmActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, AudioDetectionActivity.class));
    }

    @Override
    public int getActionOptions() {
        return -2147483648 + 182;
    }

    @Override
    public String eventUrl() {
        return "/api/event/audio-detection";
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.sound_detection);
    }
}
