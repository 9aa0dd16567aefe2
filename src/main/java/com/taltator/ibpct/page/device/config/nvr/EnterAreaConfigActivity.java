/*
 * Drives the enter-area detection settings screen on top of BaseSmartAlarmActivity, which is
 * handed this screen's switch, period-state text and area view through the overridden getters.
 * onCreate looks up the views first, then calls initViewModel, then makes the linkage row visible.
 * When a device config is present, it sends setting -2147483523 with the JSON text {"current":11}.
 * Tapping the linkage row opens the channel or the IPC linkage screen, depending on the runtime
 * type of deviceConfig.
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

public class EnterAreaConfigActivity extends BaseSmartAlarmActivity {

    private MySwitchView enterAreaDetectionStateSwitch;
    private TextView detectionAreaTextView;
    private TextView detectionPeriodTextView;
    private TextView detectionPeriodStateTextView;
    private View linkageConfigurationView;

    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, EnterAreaConfigActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first: it fills the fields the getters return, and
        // linkageConfigurationView would be null at the setVisibility call below without it.
        initView();
        initViewModel();
        linkageConfigurationView.setVisibility(View.VISIBLE);
        // With no config loaded, the setting call is skipped entirely and nothing is sent.
        if (deviceConfig != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                // JSONObject.put declares the checked JSONException, which is why the call is
                // wrapped in try.
                jsonObject.put("current", 11);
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
        // A ChannelNewConfigInfo config goes to ChannelLinkConfigActivity and any other config
        // goes to IPCLinkConfigAllActivity. Both receive the same deviceConfigUrl() value, and the
        // check is made at click time, not at setup.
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
        // The period-state text is handed to the base class, while detectionPeriodTextView is only
        // looked up.
        return detectionPeriodStateTextView;
    }

    @Override
    public View getAreaView() {
        return detectionAreaTextView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.myls_activity_enter_area_config;
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.config_enter_area);
    }

    @Override
    public int getActionOptions() {
        // Returns the fixed option value -2147483503 to the base class for this screen.
        return -2147483503;
    }

}
