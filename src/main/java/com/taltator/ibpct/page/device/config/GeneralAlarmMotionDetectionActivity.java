package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.R;

/**
 * Motion detection: switch, area, period and linkage of /api/event/motion.
 */
public class GeneralAlarmMotionDetectionActivity extends SimpleSmartAlarmActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, GeneralAlarmMotionDetectionActivity.class));
    }

    @Override
    public int getActionOptions() {
        return -2147483648 + 65;
    }

    @Override
    public String eventUrl() {
        return "/api/event/motion";
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.motion_detection);
    }

    @Override
    public android.view.View getAreaView() {
        // the motion area is a grid of cells, edited on its own screen
        android.view.View area = super.getAreaView();
        area.setOnClickListener(v -> MotionDetectionAreaActivity.start(requireActivity()));
        return area;
    }
}
