/*
 * Reuses the alarm-output linkage screen for the light linkage. Only the option code, the JSON key
 * and the title change, so the single switch reads and writes lightAlarm at the event url picked
 * by the alarm type passed to start.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.R;

/**
 * The light linkage of one alarm type (20: audio detection): its switch ("lightAlarm").
 */
public class LightAlarmLinkageActivity extends LinkageConfigurationAlarmOutputActivity {
    public static void start(Context context, int alarmType) {
        Intent intent = new Intent(context, LightAlarmLinkageActivity.class);
        intent.putExtra(ALARM_TYPE_KEY, alarmType);
        context.startActivity(intent);
    }

    @Override
    protected int options() {
        return -2147483648 + 120;
    }

    @Override
    protected String key() {
        return "lightAlarm";
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.light_alarm_linkage);
    }
}
