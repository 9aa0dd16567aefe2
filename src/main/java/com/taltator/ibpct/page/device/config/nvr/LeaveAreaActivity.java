/*
 * Runs the leave-area detection settings screen on BaseSmartAlarmActivity, supplying its switch,
 * period-state text and area view through the getters. onCreate binds the views, calls
 * initViewModel, and shows the linkage row. If a config is present, it sends setting -2147483523
 * with {"current":12}. The linkage click opens the channel or the IPC linkage screen with
 * deviceConfigUrl(), chosen by the runtime type of deviceConfig.
 */
package com.taltator.ibpct.page.device.config.nvr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taltator.ibpct.R;
import com.taltator.ibpct.device.ChannelNewConfigInfo;
import com.taltator.ibpct.page.device.config.BaseSmartAlarmActivity;
import com.taltator.ibpct.page.device.config.ChannelLinkConfigActivity;
import com.taltator.ibpct.page.device.config.IPCLinkConfigAllActivity;
import com.taltator.ibpct.view.MySwitchView;

import org.json.JSONObject;

public class LeaveAreaActivity extends BaseSmartAlarmActivity {

    private MySwitchView enterAreaDetectionStateSwitch;
    private View linkageConfigurationView;
    private TextView detectionAreaTextView;
    private TextView detectionPeriodTextView;
    private TextView detectionPeriodStateTextView;

    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, LeaveAreaActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView fills linkageConfigurationView, so it must precede the setVisibility call
        // below, or that call would throw on a null field.
        initView();
        initViewModel();

        linkageConfigurationView.setVisibility(View.VISIBLE);
        // When there is no config, no setting request is made.
        if (deviceConfig != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The try exists only because JSONObject.put declares JSONException.
                jsonObject.put("current", 12);
            } catch (Exception e) {

            }
            deviceConfig.setting(-2147483523, jsonObject.toString());
        }
    }

    private void initView() {
        enterAreaDetectionStateSwitch = findViewById(R.id.out_of_bounds_detection_state);
        detectionAreaTextView = findViewById(R.id.detection_area);
        detectionPeriodTextView = findViewById(R.id.detection_period);
        detectionPeriodStateTextView = findViewById(R.id.detection_period_state);
        linkageConfigurationView = findViewById(R.id.linkage_configuration);
        // ChannelNewConfigInfo leads to ChannelLinkConfigActivity and any other type leads to
        // IPCLinkConfigAllActivity, each receiving deviceConfigUrl().
        linkageConfigurationView.setOnClickListener(v -> {
            if (deviceConfig instanceof ChannelNewConfigInfo) {
                ChannelLinkConfigActivity.start(requireActivity(), deviceConfigUrl());
            } else {
                IPCLinkConfigAllActivity.start(requireActivity(), deviceConfigUrl());
            }
        });
    }

    @Override
    public MySwitchView getMySwitchView() {
        return enterAreaDetectionStateSwitch;
    }

    @Override
    public TextView getTimeTextView() {
        // The period-state text, not detectionPeriodTextView, is what the base class receives.
        return detectionPeriodStateTextView;
    }

    @Override
    public View getAreaView() {
        return detectionAreaTextView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.myls_activity_leave_area;
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.config_leave_area);
    }

    @Override
    public int getActionOptions() {
        // Returns the fixed option value -2147483499 to the base class.
        return -2147483499;
    }

}
