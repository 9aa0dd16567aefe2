/*
 * Opens the intrusion detection-area screen. start launches it with no extras, and the two
 * overrides give the inherited SimpleAreaActivity its option value and the /api/event/intrusion
 * path.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

/**
 * The detection area of /api/event/intrusion.
 */
public class DetectionAreaAreaIntrusionDetectionActivity extends SimpleAreaActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, DetectionAreaAreaIntrusionDetectionActivity.class));
    }

    @Override
    public int getAreaOptions() {
        return -2147483648 + 82;
    }

    @Override
    public String eventUrl() {
        return "/api/event/intrusion";
    }
}
