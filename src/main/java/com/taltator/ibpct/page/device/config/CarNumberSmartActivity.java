/*
 * License-plate alarm screen. It supplies key -2147483437, the shared no-parking layout and its
 * own title, and hands its switch, period label and area view to the base class, which wires and
 * refreshes them. It also wires a linkage row that opens a linkage-configuration screen for the
 * license-plate event path.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.device.ChannelNewConfigInfo;
import com.taltator.ibpct.view.MySwitchView;

public class CarNumberSmartActivity extends BaseSmartAlarmActivity {

    private TextView detectionPeriodStateTextView;
    private MySwitchView enterAreaDetectionStateSwitch;
    private TextView detectionAreaTextView;
    private TextView detectionPeriodTextView;
    private View linkageConfigurationView;

    public static void start(Context context){
        // Starts the screen with no extras.
        Intent intent = new Intent(context, CarNumberSmartActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initViewModel();
    }

    private void initView() {
        // The IDs come from the shared no-parking layout, so names such as
        // out_of_bounds_detection_state refer to this screen's controls.
        enterAreaDetectionStateSwitch = findViewById(R.id.out_of_bounds_detection_state);
        detectionAreaTextView = findViewById(R.id.detection_area);
        detectionPeriodTextView = findViewById(R.id.detection_period);
        detectionPeriodStateTextView = findViewById(R.id.detection_period_state);
        linkageConfigurationView = findViewById(R.id.linkage_configuration);
        linkageConfigurationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Channel-style configs open the channel linkage screen. Any other config opens
                // the IPC screen with deviceConfigUrl, which here yields the same path.
                if (deviceConfig instanceof ChannelNewConfigInfo) {
                    ChannelLinkConfigActivity.start(requireActivity(), "/api/event/license-plate");
                } else {
                    IPCLinkConfigAllActivity.start(requireActivity(), deviceConfigUrl());
                }
            }
        });
    }

    @Override
    public MySwitchView getMySwitchView() {
        return enterAreaDetectionStateSwitch;
    }

    @Override
    public TextView getTimeTextView() {
        // The period state label, not detectionPeriodTextView, is what the base class uses to find
        // the period row and set its text.
        return detectionPeriodStateTextView;
    }

    @Override
    public View getAreaView() {
        return detectionAreaTextView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.myls_activity_no_parking_smart;
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.license_plate_detection);
    }

    @Override
    public int getActionOptions() {
        // Matches the base area-click branch that opens the plate detection area screen, and key +
        // 2 addresses this screen's period submenu.
        return -2147483437;
    }

    @Override
    public String deviceConfigUrl() {
        // Overridden because the base mapping has no branch for this key and would return an empty
        // string.
        return "/api/event/license-plate";
    }
}
