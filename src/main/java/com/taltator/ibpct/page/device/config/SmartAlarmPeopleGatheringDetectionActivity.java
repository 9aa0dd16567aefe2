/*
 * Configures the people-gathering event. SimpleSmartAlarmActivity builds the switch, area, period
 * and linkage rows, and this class supplies only the event url, the option code and the title
 * those rows are read and written with.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.R;

/**
 * People gathering detection: switch, area, period and linkage of /api/event/people-gathering.
 */
public class SmartAlarmPeopleGatheringDetectionActivity extends SimpleSmartAlarmActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, SmartAlarmPeopleGatheringDetectionActivity.class));
    }

    @Override
    public int getActionOptions() {
        return -2147483648 + 93;
    }

    @Override
    public String eventUrl() {
        return "/api/event/people-gathering";
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.people_gathering_detection);
    }
}
