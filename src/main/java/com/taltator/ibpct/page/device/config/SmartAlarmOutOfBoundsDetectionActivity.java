/*
 * Configures the line-crossing event. SimpleSmartAlarmActivity builds the switch, area, period and
 * linkage rows, and this class supplies only the event url, the option code and the title those
 * rows are read and written with, under the out-of-bounds title.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.R;

/**
 * Out of bounds detection: switch, area, period and linkage of /api/event/line-crossing.
 */
public class SmartAlarmOutOfBoundsDetectionActivity extends SimpleSmartAlarmActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, SmartAlarmOutOfBoundsDetectionActivity.class));
    }

    @Override
    public int getActionOptions() {
        return -2147483648 + 85;
    }

    @Override
    public String eventUrl() {
        return "/api/event/line-crossing";
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.out_of_bounds_detection);
    }
}
