/*
 * Area editor for the region-entrance event. SimpleAreaActivity supplies the layout and title, and
 * this class gives only the event url the area is loaded from and the area option code.
 */
package com.taltator.ibpct.page.device.config.nvr;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.page.device.config.SimpleAreaActivity;

/**
 * The detection area of /api/event/region-entrance.
 */
public class DetectionAreaEnterDetectionActivityActivity extends SimpleAreaActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, DetectionAreaEnterDetectionActivityActivity.class));
    }

    @Override
    public int getAreaOptions() {
        return -2147483648 + 146;
    }

    @Override
    public String eventUrl() {
        return "/api/event/region-entrance";
    }
}
