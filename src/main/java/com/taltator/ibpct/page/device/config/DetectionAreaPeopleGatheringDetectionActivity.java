/*
 * Opens the people-gathering detection-area screen. start launches it with no extras, and the
 * overrides give SimpleAreaActivity its option value and the /api/event/people-gathering event
 * path.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

/**
 * The detection area of /api/event/people-gathering.
 */
public class DetectionAreaPeopleGatheringDetectionActivity extends SimpleAreaActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, DetectionAreaPeopleGatheringDetectionActivity.class));
    }

    @Override
    public int getAreaOptions() {
        return -2147483648 + 94;
    }

    @Override
    public String eventUrl() {
        return "/api/event/people-gathering";
    }
}
