/*
 * Configures the area intrusion event. SimpleSmartAlarmActivity builds the switch, area, period
 * and linkage rows, and this class supplies only the event url, the option code and the title
 * those rows are read and written with.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.R;

/**
 * Area intrusion detection: switch, area, period and linkage of /api/event/intrusion.
 */
public class SmartAlarmAreaIntrusionDetectionActivity extends SimpleSmartAlarmActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, SmartAlarmAreaIntrusionDetectionActivity.class));
    }

    @Override
    public int getActionOptions() {
        return -2147483648 + 81;
    }

    @Override
    public String eventUrl() {
        return "/api/event/intrusion";
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.area_intrusion_detection);
    }
}
