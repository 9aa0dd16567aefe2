/*
 * Configures the no-parking event. SimpleSmartAlarmActivity builds the switch, area, period and
 * linkage rows, and this class supplies only the event url, the option code and the title those
 * rows are read and written with.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.R;

/**
 * No parking: switch, area, period and linkage of /api/event/illegal-parking.
 */
public class NoParkingSmartActivity extends SimpleSmartAlarmActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, NoParkingSmartActivity.class));
    }

    @Override
    public int getActionOptions() {
        return -2147483648 + 153;
    }

    @Override
    public String eventUrl() {
        return "/api/event/illegal-parking";
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.no_parking);
    }
}
