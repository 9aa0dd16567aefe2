/*
 * Opens the vehicle detection-area screen. start launches it without extras, and the overrides
 * supply the inherited SimpleAreaActivity with its option value and the /api/event/vehicle path.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

/**
 * The detection area of /api/event/vehicle.
 */
public class DetectionAreaCarDetectionActivityActivity extends SimpleAreaActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, DetectionAreaCarDetectionActivityActivity.class));
    }

    @Override
    public int getAreaOptions() {
        return -2147483648 + 98;
    }

    @Override
    public String eventUrl() {
        return "/api/event/vehicle";
    }
}
