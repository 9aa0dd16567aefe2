/*
 * Configures the loitering detection event. SimpleSmartAlarmActivity builds the switch, area,
 * period and linkage rows, and this class supplies only the event url, the option code and the
 * title those rows are read and written with.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.R;

/**
 * Loitering detection: switch, area, period and linkage of /api/event/loitering.
 */
public class SmartAlarmLoiteringDetectionActivity extends SimpleSmartAlarmActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, SmartAlarmLoiteringDetectionActivity.class));
    }

    @Override
    public int getActionOptions() {
        return -2147483648 + 89;
    }

    @Override
    public String eventUrl() {
        return "/api/event/loitering";
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.loitering_detection);
    }
}
