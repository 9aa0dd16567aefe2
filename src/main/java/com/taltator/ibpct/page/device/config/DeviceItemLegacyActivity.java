/*
 * Configures the item-legacy smart event by filling the hooks of BaseSmartAlarmActivity: its
 * layout, title, switch, time text, area view, endpoint path and action code. It also adds a
 * linkage row that chooses a screen from the type of the loaded config. A ChannelNewConfigInfo
 * opens ChannelLinkConfigActivity, and any other config, including none, opens
 * IPCLinkConfigAllActivity.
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

public class DeviceItemLegacyActivity extends BaseSmartAlarmActivity {

    private MySwitchView enterAreaDetectionStateSwitch;

    private TextView detectionAreaTextView;

    private TextView detectionPeriodTextView;

    private TextView detectionPeriodStateTextView;

    private View linkageConfigurationView;

    public static void start(Context context) {
        Intent starter = new Intent(context, DeviceItemLegacyActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This class never calls setContentView itself, so initView depends on the content view
        // already being in place after super.onCreate.
        super.onCreate(savedInstanceState);
        initView();
        initViewModel();
    }

    private void initView() {
        enterAreaDetectionStateSwitch = findViewById(R.id.out_of_bounds_detection_state);
        detectionAreaTextView = findViewById(R.id.detection_area);
        detectionPeriodTextView = findViewById(R.id.detection_period);
        detectionPeriodStateTextView = findViewById(R.id.detection_period_state);
        linkageConfigurationView = findViewById(R.id.linkage_configuration);
        linkageConfigurationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(deviceConfig instanceof ChannelNewConfigInfo)) {//只有ChannelNewConfigInfo才使用新接口设置联动
                    // Both branches pass the same "/api/event/item-legacy" path; only the screen
                    // that receives it differs.
                    IPCLinkConfigAllActivity.start(DeviceItemLegacyActivity.this.requireActivity(), DeviceItemLegacyActivity.this.deviceConfigUrl());
                    return;
                }
                ChannelLinkConfigActivity.start(requireActivity(), "/api/event/item-legacy");
            }
        });
    }

    @Override
    public MySwitchView getMySwitchView() {
        // The out_of_bounds_detection_state switch is the toggle the base class receives for this
        // event.
        return enterAreaDetectionStateSwitch;
    }

    @Override
    public TextView getTimeTextView() {
        // The base gets the period state text, not the period label bound just above it.
        return detectionPeriodStateTextView;
    }

    @Override
    public View getAreaView() {
        return detectionAreaTextView;
    }

    @Override
    public int getLayoutId() {
        // The same layout id is returned by DeviceItemMovedActivity, so both events share one set
        // of view ids.
        return R.layout.myls_activity_no_parking_smart;
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.item_legacy);
    }

    @Override
    public String deviceConfigUrl() {
        return "/api/event/item-legacy";
    }

    @Override
    public int getActionOptions() {
        // The action code handed to the base for this event. It differs from the one used for
        // item-moved.
        return -2147483458;
    }
}
