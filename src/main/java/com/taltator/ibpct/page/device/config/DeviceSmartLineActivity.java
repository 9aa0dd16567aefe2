/*
 * Configures the line-crossing count alarm. Its enable switch, detection area and period text are
 * handed to BaseSmartAlarmActivity through the getter overrides, and an extra OSD switch is
 * handled in this class. Toggling the OSD switch sends a JSON setting under the code returned by
 * getActionOptions, and showContent reads that same code's "info" attribute back to set the
 * switch. The linkage entry opens a channel or an IPC linkage screen, depending on the config
 * type.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.device.ChannelNewConfigInfo;
import com.taltator.ibpct.view.MySwitchView;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSmartLineActivity extends BaseSmartAlarmActivity {

    private MySwitchView enableSwitchView;
    private TextView detectionAreaTextView;
    private TextView detectionPeriodTextView;
    private TextView detectionPeriodStateTextView;
    private View linkageConfigurationView;
    private MySwitchView osdSwitchView;

    public static void start(Context context) {
        Intent intent = new Intent(context, DeviceSmartLineActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        // This class never calls setContentView, and initView dereferences the views it finds, so
        // initView only runs after super.onCreate.
        super.onCreate(savedInstanceState);
        initView();
        initViewModel();
    }

    private void initView() {
        enableSwitchView = findViewById(R.id.line_crossing_count_switch);
        osdSwitchView = findViewById(R.id.counting_osd_display_switch);
        detectionAreaTextView = findViewById(R.id.detection_area);
        detectionPeriodTextView = findViewById(R.id.detection_period);
        detectionPeriodStateTextView = findViewById(R.id.detection_period_state);

        // Every toggle sends at once, with "osd" set to 1 for on or 0 for off and "save" set to
        // true; turning it on, for example, sends {"osd":1,"save":true}. showLoading runs and
        // isWaitSettingBack becomes true before the send, and a JSONException skips the send
        // without any message.
        osdSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    showLoading();
                    isWaitSettingBack = true;
                    JSONObject msg = new JSONObject();
                    msg.put("osd", isChecked ? 1 : 0);
                    msg.put("save", true);
                    deviceConfig.setting(-2147483488, msg.toString());
                } catch (JSONException e) {
                }
            }
        });

        linkageConfigurationView = findViewById(R.id.linkage_configuration);
        linkageConfigurationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Channel configs use a fixed line-crossing-count endpoint, and all other configs
                // pass the inherited deviceConfigUrl().
                if (deviceConfig instanceof ChannelNewConfigInfo) {
                    ChannelLinkConfigActivity.start(requireActivity(), "/api/event/line-crossing-count");
                } else {
                    IPCLinkConfigAllActivity.start(requireActivity(), deviceConfigUrl());
                }
            }
        });

    }

    @Override
    public void showContent() {
        super.showContent();

        // The OSD state is read from the "info" sub-attribute of the same code used for sending. A
        // null or empty string leaves the switch unchanged, a missing "osd" key reads as 0 and so
        // unchecks it, and a parse failure is only printed.
        String osd = deviceConfig.querySubAttr(-2147483488, "info");
        if (!TextUtils.isEmpty(osd)) {
            try {
                JSONObject result = new JSONObject(osd);
                int osdValue = result.optInt("osd");
                osdSwitchView.setCheckedStatus(osdValue == 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public MySwitchView getMySwitchView() {
        return enableSwitchView;
    }

    @Override
    public TextView getTimeTextView() {
        return detectionPeriodStateTextView;
    }

    @Override
    public View getAreaView() {
        return detectionAreaTextView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.myls_activity_device_smart_line;
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.line_crossing_count);
    }

    @Override
    public int getActionOptions() {
        return -2147483488;
    }

}
