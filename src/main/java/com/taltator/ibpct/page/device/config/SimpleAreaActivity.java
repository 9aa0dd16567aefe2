/*
 * Base for screens that edit the detection area of a single event. Subclasses give the event url
 * and the area option. This class sets the status colours, layout and title, calls initView, and
 * points deviceConfigUrl at the event url.
 */
package com.taltator.ibpct.page.device.config;

import android.os.Bundle;

import com.taltator.ibpct.R;

/**
 * The detection area of one event on its own: the polygon editor over the preview.
 */
public abstract class SimpleAreaActivity extends BaseSmartAlarmAreaActivity {
    public abstract String eventUrl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_detection_area);
        getCustomTitleView().setTitleContent(R.string.detection_area);
        initView();
    }

    @Override
    public String deviceConfigUrl() {
        return eventUrl();
    }

    @Override
    public boolean isFirstShouldRefresh() {
        // No refresh of eventUrl() is requested when the screen first shows.
        return false;
    }
}
