/*
 * Edits alarm linkage for one chosen alarm type. alarmType indexes two parallel arrays, ALARM_TYPE
 * for labels and ALARM_CMD for submenu codes, and deviceConfigUrl turns the same index into an
 * endpoint path. The type dialog lists only the types whose code passes isCanShow and maps the
 * chosen position back to an array index. It then redraws and refreshes the config from the new
 * path. The alarm-output, sound and light screens receive the index, and the call-alarm row sends
 * a setting with a wait flag raised.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.ListOptionsDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class DeviceLinkageConfigurationActivity extends BaseDeviceConfigActivity {

    /**
     * Labels in dialog order. Entry j must describe the same type as ALARM_CMD[j] and the path
     * deviceConfigUrl returns for j.
     */
    private static final int[] ALARM_TYPE = {R.string.alert_push,
            R.string.area_intrusion_detection,
            R.string.out_of_bounds_detection,
            R.string.loitering_detection,
            R.string.people_gathering_detection,
            R.string.car_shape_type_event,
            R.string.config_enter_area,
            R.string.config_leave_area,
    };
    /**
     * Submenu codes paired by index with ALARM_TYPE. Adding a type means adding to both arrays and
     * giving deviceConfigUrl a branch for the new index.
     */
    private static final int[] ALARM_CMD = {
            -2147483583,
            -2147483568,
            -2147483564,
            -2147483560,
            -2147483556,
            -2147483552,
            -2147483504,
            -2147483500,
    };


    /**
     * Starting at 0 means the page first shows the first label and loads the path for index 0.
     */
    private int alarmType = 0;//当前用户所选的类型，与ALARM_TYPE和ALARM_CMD的index一一对应

    private TextView alarmTypeTextView;

    private TextView alarmTypeStateTextView;

    private TextView alarmOutputLinkageTextView;

    private TextView soundAlarmLinkageTextView;

    private View flashAlarmLinkageSwitch;

    private View callAlarmView;
    /**
     * Created lazily on the first click and kept, so its listener is attached only once and later
     * clicks reuse it.
     */
    private ListOptionsDialogFragment optionsDialogFragment;


    public static void start(Context context) {
        Intent starter = new Intent(context, DeviceLinkageConfigurationActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_device_linkage_configuration);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.linkage_configuration);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        initView();
        initViewModel();
    }

    private void initView() {
        alarmTypeTextView = findViewById(R.id.alarm_type);
        alarmTypeStateTextView = findViewById(R.id.alarm_type_state);
        alarmOutputLinkageTextView = findViewById(R.id.alarm_output_linkage);
        soundAlarmLinkageTextView = findViewById(R.id.sound_alarm_linkage);
        flashAlarmLinkageSwitch = findViewById(R.id.flash_alarm_linkage_layout);
        alarmTypeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a config there is no way to tell which types to offer, so nothing opens.
                if (deviceConfig == null) {
                    return;
                }
                if (optionsDialogFragment == null) {
                    optionsDialogFragment = new ListOptionsDialogFragment();
                    optionsDialogFragment.setListener(new ListOptionsDialogFragment.OptionsListener() {
                        @Override
                        public void onOption(int i, int requestCode) {
                            // The dialog position i counts only the types that are shown. For
                            // example, if only codes 0, 2 and 5 pass isCanShow and i is 1, the
                            // loop sets alarmType to 2. If no shown entry reaches i, alarmType is
                            // left unchanged.
                            int hasAddCount = 0;
                            for (int j = 0; j < ALARM_CMD.length; j++) {
                                if (isCanShow(deviceConfig.isSubMenuEnable(ALARM_CMD[j]))) {
                                    if (hasAddCount == i)
                                        alarmType = j;
                                    hasAddCount++;
                                }
                            }
                            // The label is redrawn at once, then the config is reloaded from the
                            // path of the newly chosen type.
                            showContent();
                            // The config is checked again because this callback runs later, when
                            // the dialog returns.
                            if (deviceConfig != null) {
                                showLoading();
                                deviceConfig.refresh(deviceConfigUrl());
                            }
                        }
                    });
                }
                List<String> optionsList = new ArrayList<>();
                int selectOption = 0;
                int hasAddCount = 0;
                // Builds the same filtered list the callback counts against. selectOption becomes
                // the position of the current type within it, or stays 0 if that type is not
                // shown.
                for (int i = 0; i < ALARM_CMD.length; i++) {
                    if (!isCanShow(deviceConfig.isSubMenuEnable(ALARM_CMD[i])))
                        continue;
                    optionsList.add(getString(ALARM_TYPE[i]));
                    if (alarmType == i)
                        selectOption = hasAddCount;
                    hasAddCount++;
                }
                // If no type is available the dialog is not shown, which also keeps
                // optionsList.get from failing on an empty list.
                if (optionsList.isEmpty()) {
                    return;
                }
                optionsDialogFragment.setOptionsList(optionsList, optionsList.get(selectOption));
                optionsDialogFragment.show(getSupportFragmentManager(), "choose_alarm_type");
            }
        });
        alarmOutputLinkageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each linkage sub-screen receives the array index alarmType, not the ALARM_CMD
                // code.
                LinkageConfigurationAlarmOutputActivity.start(DeviceLinkageConfigurationActivity.this, alarmType);
            }
        });
        soundAlarmLinkageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkageConfigurationSoundAlarmLinkageActivity.start(DeviceLinkageConfigurationActivity.this, alarmType);
            }
        });
        flashAlarmLinkageSwitch.setOnClickListener(v->LightAlarmLinkageActivity.start(requireActivity(), alarmType));
        callAlarmView = findViewById(R.id.call_alarm);
        callAlarmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceConfig == null) {
                    return;
                }
                // Loading is shown and the wait flag raised before the setting goes out. The code
                // written is the same one that enables this row in showContent.
                showLoading();
                isWaitSettingBack = true;
                deviceConfig.setting(-2147483526, "");
            }
        });
    }


    @Override
    public void showContent() {
        if (deviceConfig == null) {
            return;
        }
        callAlarmView.setEnabled(isCanShow(deviceConfig.isSubMenuEnable(-2147483526)));
        ((ViewGroup) flashAlarmLinkageSwitch.getParent()).getChildAt(0).setEnabled(isCanShow(deviceConfig.isSubMenuEnable(-2147483528)));
        // The same code also enables the first child of the switch's parent, so the whole
        // flash-alarm row changes state together.
        flashAlarmLinkageSwitch.setEnabled(isCanShow(deviceConfig.isSubMenuEnable(-2147483528)));
        alarmOutputLinkageTextView.setEnabled(isCanShow(deviceConfig.isSubMenuEnable(-2147483535)));
        soundAlarmLinkageTextView.setEnabled(isCanShow(deviceConfig.isSubMenuEnable(-2147483534)));
        // alarmType must stay within ALARM_TYPE's bounds here; the dialog only ever sets it to an
        // index from 0 to 7.
        alarmTypeStateTextView.setText(ALARM_TYPE[alarmType]);
    }

    @Override
    public String deviceConfigUrl() {
        // Indexes 0 to 7 follow ALARM_TYPE order; for example, index 2 gives
        // "/api/event/line-crossing". Any index without a branch leaves the result null.
        String curCmd = null;
        if (alarmType == 0) {
            curCmd = "/api/event/alarm-schedule";
        } else if (alarmType == 1) {
            curCmd = "/api/event/intrusion";
        } else if (alarmType == 2) {
            curCmd = "/api/event/line-crossing";
        } else if (alarmType == 3) {
            curCmd = "/api/event/loitering";
        } else if (alarmType == 4) {
            curCmd = "/api/event/people-gathering";
        } else if (alarmType == 5) {
            curCmd = "/api/event/vehicle";
        } else if (alarmType == 6) {
            curCmd = "/api/event/region-entrance";
        } else if (alarmType == 7) {
            curCmd = "/api/event/region-exiting";
        } else if (alarmType == 8) {
            curCmd = "/api/event/face-snap";
        } else if (alarmType == 11) {
            curCmd = "/api/event/human-detect";
        }
        return curCmd;
    }
}
