/*
 * Area editor for the human-detect event. SimpleAreaActivity supplies the layout and title, and
 * this class gives only the event url the area is loaded from and the area option code.
 */
package com.taltator.ibpct.page.device.config.nvr;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.page.device.config.SimpleAreaActivity;

/**
 * The detection area of /api/event/human-detect.
 */
public class DetectionPeopleDetectionActivityActivity extends SimpleAreaActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, DetectionPeopleDetectionActivityActivity.class));
    }

    @Override
    public int getAreaOptions() {
        return -2147483648 + 175;
    }

    @Override
    public String eventUrl() {
        return "/api/event/human-detect";
    }
}
