/*
 * Shows a device's general-alarm menu: six rows each open a sub-screen, and showContent enables
 * each row according to whether the inherited deviceConfig reports that row's submenu code as
 * shown through isCanShow. onCreate sets colours, layout and title, then binds the rows in
 * initView before calling initViewModel. showContent reads the row fields, so initView must have
 * run before it. Two rows also write a marker value through deviceConfig.setting before opening
 * their screen, and the alarm-server row passes credentials taken from the config.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taltator.ibpct.R;
import com.taltator.ibpct.device.BVNewConfigInfo;

public class DeviceGeneralAlarmActivity extends BaseDeviceConfigActivity {

    private View motionDetectionLayout;
    private View alarmInputLayout;
    private View videoOcclusionLayout;
    private View audioDetectionLayout;
    private View alarmServerLayout;
    private View sceneChangeLayout;

    public static void start(Context context) {
        Intent starter = new Intent(context, DeviceGeneralAlarmActivity.class);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status colours are set ahead of super.onCreate, so they are in place before the base
        // class's own creation runs.
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_device_general_alarm);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.general_alarm);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        initView();
        initViewModel();
    }

    private void initView() {
        motionDetectionLayout = findViewById(R.id.motion_detection_layout);
        alarmInputLayout = findViewById(R.id.alarm_input_layout);
        videoOcclusionLayout = findViewById(R.id.video_occlusion_layout);
        audioDetectionLayout = findViewById(R.id.sound_detection_layout);
        alarmServerLayout = findViewById(R.id.alarm_server_layout);
        sceneChangeLayout = findViewById(R.id.scene_change_layout);
        // Scene change opens directly and does not touch deviceConfig.
        sceneChangeLayout.setOnClickListener(v->{//场景变更
            SceneChangeActivity.start(requireActivity());
        });
        motionDetectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceConfig != null) {
                    // Motion detection and alarm input write the same code, with "in" here and
                    // "input" below, so the value tells which screen is being entered. The write
                    // is skipped when no config is loaded, but the screen still opens.
                    deviceConfig.setting(-2147483577, "in");//进入移动侦测前设置标识
                }
                GeneralAlarmMotionDetectionActivity.start(DeviceGeneralAlarmActivity.this);
            }
        });

        alarmInputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceConfig != null) {
                    deviceConfig.setting(-2147483577, "input");//进入报警输入前设置标识
                }
                GeneralAlarmAlarmInputActivity.start(DeviceGeneralAlarmActivity.this);
            }
        });

        videoOcclusionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Video occlusion opens with no marker written first.
                IPCVideoCoverActivity.start(DeviceGeneralAlarmActivity.this);
            }
        });
        audioDetectionLayout.setOnClickListener(v->AudioDetectionActivity.start(requireActivity()));
        alarmServerLayout.setOnClickListener(v -> {
            // Serial number, user name and password are read from the config viewed as a
            // BVNewConfigInfo and handed to the alarm-server screen.
            String serialNumber = ((BVNewConfigInfo) deviceConfig).getSerialNumber();
            String userName = ((BVNewConfigInfo) deviceConfig).getUserName();
            String password = ((BVNewConfigInfo) deviceConfig).getPassword();
            DeviceAlarmServerActivity.start(requireActivity(), serialNumber, userName, password);
        });
    }

    @Override
    public void showContent() {
        // Until a config exists the rows keep whatever enabled state the layout gave them.
        if (deviceConfig == null) {
            return;
        }
        // Each row's enabled state comes from its own submenu code. Motion detection uses a
        // different code here from the one written in its click handler, while alarm input uses
        // the same code in both places.
        motionDetectionLayout.setEnabled(isCanShow(deviceConfig.isSubMenuEnable(-2147483583)));
        alarmInputLayout.setEnabled(isCanShow(deviceConfig.isSubMenuEnable(-2147483577)));
        videoOcclusionLayout.setEnabled(isCanShow(deviceConfig.isSubMenuEnable(-2147483571)));
        audioDetectionLayout.setEnabled(isCanShow(deviceConfig.isSubMenuEnable(-2147483466)));
        alarmServerLayout.setEnabled(isCanShow(deviceConfig.isSubMenuEnable(-2147483462)));
        sceneChangeLayout.setEnabled(isCanShow(deviceConfig.isSubMenuEnable(-2147483471)));
    }

    @Override
    public String deviceConfigUrl() {
        return null;
    }


}
