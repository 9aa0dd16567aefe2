/*
 * Configures the vehicle detection event. SimpleSmartAlarmActivity builds the switch, area, period
 * and linkage rows, and this class supplies only the event url, the option code and the title
 * those rows are read and written with.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.R;

/**
 * Car detection: switch, area, period and linkage of /api/event/vehicle.
 */
public class SmartAlarmCarDetectionActivity extends SimpleSmartAlarmActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, SmartAlarmCarDetectionActivity.class));
    }

    @Override
    public int getActionOptions() {
        return -2147483648 + 97;
    }

    @Override
    public String eventUrl() {
        return "/api/event/vehicle";
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.car_detection);
    }
}
