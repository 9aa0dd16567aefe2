/*
 * Opens the alarm-input screen. start launches it with no extras, and the overrides give the
 * inherited SimpleSmartAlarmActivity its option value, the /api/event/alarm-in path and the
 * alarm_input title.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.R;

/**
 * Alarm input: switch, area, period and linkage of /api/event/alarm-in.
 */
public class GeneralAlarmAlarmInputActivity extends SimpleSmartAlarmActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, GeneralAlarmAlarmInputActivity.class));
    }

    @Override
    public int getActionOptions() {
        return -2147483648 + 71;
    }

    @Override
    public String eventUrl() {
        return "/api/event/alarm-in";
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.alarm_input);
    }
}
