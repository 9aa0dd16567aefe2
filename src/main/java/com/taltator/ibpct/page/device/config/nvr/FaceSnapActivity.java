/*
 * Runs the face-snap settings screen on BaseSmartAlarmActivity, exposing its switch, period-state
 * text and area view through the getters. onCreate binds the views, calls initViewModel, and only
 * for a ChannelNewConfigInfo config sends setting -2147483523 with {"current":13}. Unlike the area
 * screens, it never changes the visibility of the linkage row. The linkage click picks its target
 * per config type: IPCLinkConfigActivity with the numeric code -2147483476, or
 * ChannelLinkConfigActivity with the fixed path "/api/event/face-snap".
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
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.page.device.config.BaseSmartAlarmActivity;
import com.taltator.ibpct.page.device.config.ChannelLinkConfigActivity;
import com.taltator.ibpct.page.device.config.IPCLinkConfigActivity;
import com.taltator.ibpct.view.MySwitchView;

import org.json.JSONObject;

public class FaceSnapActivity extends BaseSmartAlarmActivity {

    private MySwitchView enterAreaDetectionStateSwitch;
    private View linkageConfigurationView;
    private TextView detectionAreaTextView;
    private TextView detectionPeriodTextView;
    private TextView detectionPeriodStateTextView;
    private WarningDialogFragment warningDialogFragment;

    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, FaceSnapActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound before initViewModel so the getters below return the real views.
        initView();
        initViewModel();
        boolean isChannelConfig = deviceConfig instanceof ChannelNewConfigInfo;
        // The setting is sent only when the config is a ChannelNewConfigInfo. Any other config
        // type, or null, sends nothing.
        if (isChannelConfig && deviceConfig != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The put call sits in try because JSONObject.put declares JSONException.
                jsonObject.put("current", 13);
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
        linkageConfigurationView.setOnClickListener(v -> {
            // The config type is tested at click time. Non-channel configs open
            // IPCLinkConfigActivity with an int code, while channel configs open
            // ChannelLinkConfigActivity with a literal path rather than deviceConfigUrl().
            if (!(deviceConfig instanceof ChannelNewConfigInfo)) {
                IPCLinkConfigActivity.start(requireContext(), -2147483476);
            } else {
                ChannelLinkConfigActivity.start(requireActivity(), "/api/event/face-snap");
            }
        });
    }

    @Override
    public boolean onCheckSwitchViewStatus(boolean tobe) {
        return super.onCheckSwitchViewStatus(tobe);
    }

    @Override
    public void showContent() {
        super.showContent();
    }

    @Override
    public MySwitchView getMySwitchView() {
        return enterAreaDetectionStateSwitch;
    }

    @Override
    public TextView getTimeTextView() {
        // Hands the period-state text to the base class, not detectionPeriodTextView.
        return detectionPeriodStateTextView;
    }

    @Override
    public View getAreaView() {
        return detectionAreaTextView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.myls_activity_face_snap;
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.hs_face_snap);
    }

    @Override
    public int getActionOptions() {
        // Returns the fixed option value -2147483480 to the base class for this screen.
        return -2147483480;
    }

}
