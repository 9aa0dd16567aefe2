/*
 * Opens the line-crossing detection-area screen. start launches it with no extras, and the
 * overrides give the inherited SimpleAreaActivity its option value and the
 * /api/event/line-crossing path.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

/**
 * The detection area of /api/event/line-crossing.
 */
public class DetectionAreaOutOfBoundsDetectionActivity extends SimpleAreaActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, DetectionAreaOutOfBoundsDetectionActivity.class));
    }

    @Override
    public int getAreaOptions() {
        return -2147483648 + 86;
    }

    @Override
    public String eventUrl() {
        return "/api/event/line-crossing";
    }
}
