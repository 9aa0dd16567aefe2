/*
 * Shows the list of smart-alarm detection entries for the current device configuration and opens a
 * separate settings screen for each entry when it is tapped. onCreate builds the page and binds
 * every entry in initView. For ChannelNewConfigInfo configs it then hides car detection, and for
 * XVR channels it also hides the area intrusion row and shows people detection. showContent later
 * sets each entry's visibility from deviceConfig.isSubMenuEnable, using one integer code per entry
 * and filtering the answer through isCanShow. The only state involved is the inherited
 * deviceConfig and the entry views cached in the fields below.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.device.ChannelNewConfigInfo;
import com.taltator.ibpct.page.device.config.nvr.EnterAreaConfigActivity;
import com.taltator.ibpct.page.device.config.nvr.FaceSnapActivity;
import com.taltator.ibpct.page.device.config.nvr.LeaveAreaActivity;
import com.taltator.ibpct.page.device.config.nvr.PeopleDetectionActivity;

/**
 * Each TextView field is one tappable entry, and after initView the fields are only read by the
 * visibility logic in onCreate and showContent.
 */
public class DeviceSmartAlarmActivity extends BaseDeviceConfigActivity {

    private TextView areaIntrusionDetectionTextView; //区域入侵检测
    private TextView outOfBoundsDetectionTextView; //越界侦测
    private TextView loiteringDetectionTextView; //徘徊检测
    private TextView peopleGatheringDetectionTextView; //人员聚集检测
    private TextView carDetectionTextView;
    private TextView enterAreaTextView;
    private TextView leaveAreaTextView;
    private TextView faceSnapTextView;
    private TextView peopleTextView;
    private TextView noParkingTextView; //禁止停车
    private TextView lineTextView;
    private TextView itemLegacyTextView;
    private TextView itemMovedTextView;
    private TextView carNumberTextView;
    private TextView heatMapTextView;


    /**
     * The intent carries no extras, so nothing about the device is passed in and the page works
     * only from the inherited deviceConfig.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DeviceSmartAlarmActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_device_smart_alarm);
        // The root view and the title bar are painted with the same homeUserBackground colour that
        // is passed to setStatusColor above.
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.smart_alarm);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        // initView has to run first because the checks below dereference the view fields it fills.
        initView();
        initViewModel();

        // Car detection is hidden for every ChannelNewConfigInfo config, and showContent repeats
        // the same instanceof test, so a later refresh keeps it hidden.
        if (deviceConfig instanceof ChannelNewConfigInfo) {
            carDetectionTextView.setVisibility(View.GONE);
            // For an XVR channel the parent container of the area intrusion entry is hidden, not
            // the entry itself. showContent toggles only the TextView, so the whole row stays
            // hidden whatever its sub-menu code says. peopleTextView is made visible here and
            // showContent never touches it.
            if (((ChannelNewConfigInfo) deviceConfig).isXVR()) {
                ((View) areaIntrusionDetectionTextView.getParent()).setVisibility(View.GONE);
                peopleTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView() {
        areaIntrusionDetectionTextView = findViewById(R.id.area_intrusion_detection);
        outOfBoundsDetectionTextView = findViewById(R.id.out_of_bounds_detection);
        loiteringDetectionTextView = findViewById(R.id.loitering_detection);
        peopleGatheringDetectionTextView = findViewById(R.id.people_gathering_detection);
        carDetectionTextView = findViewById(R.id.car_detection);
        enterAreaTextView = findViewById(R.id.enter_area_detection);
        leaveAreaTextView = findViewById(R.id.leave_area_detection);
        faceSnapTextView = findViewById(R.id.face_snap_detection);
        peopleTextView = findViewById(R.id.people_detection);
        noParkingTextView = findViewById(R.id.no_parking_detection);
        lineTextView = findViewById(R.id.line_detection);
        itemLegacyTextView = findViewById(R.id.item_legacy);
        itemMovedTextView = findViewById(R.id.item_moved);
        carNumberTextView = findViewById(R.id.license_plate_detection);
        heatMapTextView = findViewById(R.id.heat_map_detection);

        // The anonymous listeners pass DeviceSmartAlarmActivity.this as the context, while the
        // lambdas from noParkingTextView onward pass requireActivity(). Each tap only starts the
        // matching screen and sends no extra data.
        peopleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PeopleDetectionActivity.start(DeviceSmartAlarmActivity.this);
            }
        });

        areaIntrusionDetectionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartAlarmAreaIntrusionDetectionActivity.start(DeviceSmartAlarmActivity.this);
            }
        });

        outOfBoundsDetectionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartAlarmOutOfBoundsDetectionActivity.start(DeviceSmartAlarmActivity.this);
            }
        });

        loiteringDetectionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartAlarmLoiteringDetectionActivity.start(DeviceSmartAlarmActivity.this);
            }
        });

        peopleGatheringDetectionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartAlarmPeopleGatheringDetectionActivity.start(DeviceSmartAlarmActivity.this);
            }
        });
        carDetectionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartAlarmCarDetectionActivity.start(DeviceSmartAlarmActivity.this);
            }
        });
        enterAreaTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnterAreaConfigActivity.start(DeviceSmartAlarmActivity.this);
            }
        });
        leaveAreaTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LeaveAreaActivity.start(DeviceSmartAlarmActivity.this);
            }
        });
        faceSnapTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaceSnapActivity.start(DeviceSmartAlarmActivity.this);
            }
        });
        noParkingTextView.setOnClickListener(v -> NoParkingSmartActivity.start(requireActivity()));
        lineTextView.setOnClickListener(v -> DeviceSmartLineActivity.start(requireActivity()));
        itemLegacyTextView.setOnClickListener(v -> DeviceItemLegacyActivity.start(requireActivity()));
        itemMovedTextView.setOnClickListener(v -> DeviceItemMovedActivity.start(requireActivity()));
        carNumberTextView.setOnClickListener(v -> CarNumberSmartActivity.start(requireActivity()));
        heatMapTextView.setOnClickListener(v -> HotMapSmartActivity.start(requireActivity()));
    }

    /**
     * While deviceConfig is null this returns without changes, which keeps the layout's own
     * visibilities and the onCreate adjustments. Otherwise each entry is VISIBLE only when
     * isCanShow accepts isSubMenuEnable's answer for its code, and GONE in every other case, so
     * running this again re-evaluates all fourteen entries it sets.
     */
    @Override
    public void showContent() {
        if (deviceConfig == null) return;
        // On XVR channels this toggles a view whose parent onCreate has already hidden, so the
        // result has no visible effect there.
        areaIntrusionDetectionTextView.setVisibility(isCanShow(deviceConfig.isSubMenuEnable(-2147483568)) ? View.VISIBLE : View.GONE);
        outOfBoundsDetectionTextView.setVisibility(isCanShow(deviceConfig.isSubMenuEnable(-2147483564)) ? View.VISIBLE : View.GONE);
        loiteringDetectionTextView.setVisibility(isCanShow(deviceConfig.isSubMenuEnable(-2147483560)) ? View.VISIBLE : View.GONE);
        peopleGatheringDetectionTextView.setVisibility(isCanShow(deviceConfig.isSubMenuEnable(-2147483556)) ? View.VISIBLE : View.GONE);
        // Car detection needs a config that is not ChannelNewConfigInfo and also an enabled
        // sub-menu. For example, a ChannelNewConfigInfo config gives GONE even when
        // isSubMenuEnable returns true.
        carDetectionTextView.setVisibility(!(deviceConfig instanceof ChannelNewConfigInfo) && isCanShow(deviceConfig.isSubMenuEnable(-2147483552)) ? View.VISIBLE : View.GONE);
        enterAreaTextView.setVisibility(isCanShow(deviceConfig.isSubMenuEnable(-2147483504)) ? View.VISIBLE : View.GONE);
        leaveAreaTextView.setVisibility(isCanShow(deviceConfig.isSubMenuEnable(-2147483500)) ? View.VISIBLE : View.GONE);
        faceSnapTextView.setVisibility(isCanShow(deviceConfig.isSubMenuEnable(-2147483481)) ? View.VISIBLE : View.GONE);
        noParkingTextView.setVisibility(isCanShow(deviceConfig.isSubMenuEnable(-2147483496)) ? View.VISIBLE : View.GONE);
        lineTextView.setVisibility(isCanShow(deviceConfig.isSubMenuEnable(-2147483489)) ? View.VISIBLE : View.GONE);
        itemLegacyTextView.setVisibility(isCanShow(deviceConfig.isSubMenuEnable(-2147483459)) ? View.VISIBLE : View.GONE);
        itemMovedTextView.setVisibility(isCanShow(deviceConfig.isSubMenuEnable(-2147483452)) ? View.VISIBLE : View.GONE);
        carNumberTextView.setVisibility(isCanShow(deviceConfig.isSubMenuEnable(-2147483438)) ? View.VISIBLE : View.GONE);
        heatMapTextView.setVisibility(isCanShow(deviceConfig.isSubMenuEnable(-2147483445)) ? View.VISIBLE : View.GONE);
    }

    @Override
    public String deviceConfigUrl() {
        return "";
    }
}
