/*
 * Configures the heat-map event. SimpleSmartAlarmActivity builds the switch, area, period and
 * linkage rows, and this class supplies only the event url, the option code and the title those
 * rows are read and written with.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.R;

/**
 * Heat map: switch, area, period and linkage of /api/event/heat-map.
 */
public class HotMapSmartActivity extends SimpleSmartAlarmActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, HotMapSmartActivity.class));
    }

    @Override
    public int getActionOptions() {
        return -2147483648 + 204;
    }

    @Override
    public String eventUrl() {
        return "/api/event/heat-map";
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.heat_map);
    }
}
