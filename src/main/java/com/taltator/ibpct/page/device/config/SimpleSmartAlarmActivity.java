/*
 * Fills in the views BaseSmartAlarmActivity needs for one event. Subclasses give only the event
 * url, option code and title, and this class binds the switch, period and area views of one shared
 * layout and routes the linkage row. Loading goes through deviceConfigUrl(), which returns the
 * event url.
 */
package com.taltator.ibpct.page.device.config;

import android.view.View;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.device.ChannelNewConfigInfo;
import com.taltator.ibpct.view.MySwitchView;

/**
 * One alarm event in the shared layout of the smart-alarm screens: switch, area, period and
 * linkage. The linkage row opens the channel linkage for an NVR channel, the IPC linkage
 * otherwise.
 */
public abstract class SimpleSmartAlarmActivity extends BaseSmartAlarmActivity {
    private MySwitchView stateSwitch;
    private TextView detectionAreaTextView;
    private TextView detectionPeriodStateTextView;

    public abstract String eventUrl();

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stateSwitch = findViewById(R.id.out_of_bounds_detection_state);
        detectionAreaTextView = findViewById(R.id.detection_area);
        detectionPeriodStateTextView = findViewById(R.id.detection_period_state);
        findViewById(R.id.linkage_configuration).setOnClickListener(v -> {
            // The config's type decides the linkage screen: a channel config opens
            // ChannelLinkConfigActivity and any other config opens the IPC linkage screen; both
            // receive the event url.
            if (deviceConfig instanceof ChannelNewConfigInfo) {
                ChannelLinkConfigActivity.start(requireActivity(), eventUrl());
            } else {
                IPCLinkConfigAllActivity.start(requireActivity(), eventUrl());
            }
        });
        // Called after the views are found, so the getters below return bound views.
        initViewModel();
    }

    @Override
    public MySwitchView getMySwitchView() {
        return stateSwitch;
    }

    @Override
    public TextView getTimeTextView() {
        return detectionPeriodStateTextView;
    }

    @Override
    public View getAreaView() {
        // Returned as a plain View so that subclasses can wrap it, as the motion detection screen
        // does when it adds its own click handler.
        return detectionAreaTextView;
    }

    @Override
    public int getLayoutId() {
        // Every subclass shares this layout, so the view ids looked up in onCreate must exist in
        // it.
        return R.layout.myls_activity_no_parking_smart;
    }

    @Override
    public String deviceConfigUrl() {
        return eventUrl();
    }
}
