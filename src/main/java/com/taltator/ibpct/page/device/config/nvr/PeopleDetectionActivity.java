/*
 * Supplies the shared smart-alarm screen with the three values that set it up for people
 * detection: its action options, the event endpoint and the title.
 */
package com.taltator.ibpct.page.device.config.nvr;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.device.config.SimpleSmartAlarmActivity;

/**
 * People detection: switch, area, period and linkage of /api/event/human-detect.
 */
public class PeopleDetectionActivity extends SimpleSmartAlarmActivity {
    /**
     * Needs no extras, because the overrides below fully describe the screen.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PeopleDetectionActivity.class));
    }

    @Override
    public int getActionOptions() {
        return -2147483648 + 174;
    }

    @Override
    public String eventUrl() {
        return "/api/event/human-detect";
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.people_detection);
    }
}
