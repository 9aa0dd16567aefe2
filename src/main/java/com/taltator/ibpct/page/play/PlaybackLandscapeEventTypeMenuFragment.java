/*
 * Shows a landscape menu of playback event types and keeps the highlighted entry in step with a
 * shared record-type LiveData. onCreateView binds thirteen option views and a close button; the
 * shared option listener matches the tapped label's text against the string resources in
 * playbackTypeResArray and passes the matching resource id to chooseRecordType. chooseRecordType
 * publishes that id through MyPlaybackViewModel, converts it with recordRes2TypeValue and hands
 * the number to PlayViewModel.changePlaybackType. The observer registered in onViewCreated copies
 * each published id into currentRecordType and re-highlights the options. The listeners use
 * landscapeMenuViewModel, which is only assigned in onViewCreated, so they rely on that having run
 * before any tap.
 */
package com.taltator.ibpct.page.play;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.play.PlayViewModel;

/**
 * 回放横屏事件类型
 */
public class PlaybackLandscapeEventTypeMenuFragment extends BaseFragment {
    private PlayViewModel playViewModel;
    private MyPlaybackViewModel myPlaybackViewModel;
    private LandscapeMenuViewModel landscapeMenuViewModel;

    /**
     * 当前事件回放类型，默认全部
     */
    private int currentRecordType = R.string.all_type_event;


    private View landscapePlaybackTypeAllView;
    private View landscapePlaybackTypeMotionView;
    private View landscapePlaybackTypeTimingView;
    private View landscapePlaybackTypeOutOfBoundsView;
    private View landscapePlaybackTypeAreaView;//区域入侵侦测
    private View landscapePlaybackTypeEnterAreaView;
    private View landscapePlaybackTypeLeaveAreaView;
    private View landscapePlaybackTypeWanderingView;
    private View landscapePlaybackTypePeopleGatherView;
    private View landscapePlaybackTypePeopleMotionView;
    private View landscapePlaybackTypePetView;
    private View landscapePlaybackTypeCarView;
    private View landscapePlaybackTypeExternalView;


    /**
     * Resource ids that a tapped label can match. Its order need not follow the views array,
     * because matching is by text. Only an id found here reaches chooseRecordType.
     */
    private final int[] playbackTypeResArray = new int[]{
            R.string.all_type_event,
            R.string.alert_push,//报警推送
            R.string.timing_type_event,
            R.string.out_of_bounds_detection,//越界检测
            R.string.area_type_event,//区域人侵侦测
            R.string.config_enter_area,
            R.string.config_leave_area,
            R.string.loitering_detection,//徘徊侦测
            R.string.people_gather_type_event,
            R.string.people_motion_type,//人形检测
            R.string.pet_motion_type,//宠物
            R.string.car_shape_type_event,
            R.string.external_alarm_type_event
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.myls_playback_landscape_event_type_menu_layout, null);
        landscapePlaybackTypeAllView = rootView.findViewById(R.id.playback_type_all);
        landscapePlaybackTypeMotionView = rootView.findViewById(R.id.playback_type_motion);
        landscapePlaybackTypeTimingView = rootView.findViewById(R.id.playback_type_timing);
        landscapePlaybackTypeOutOfBoundsView = rootView.findViewById(R.id.playback_type_outofbounds);
        landscapePlaybackTypeAreaView = rootView.findViewById(R.id.playback_type_area);
        landscapePlaybackTypeEnterAreaView = rootView.findViewById(R.id.playback_type_enter_area);
        landscapePlaybackTypeLeaveAreaView = rootView.findViewById(R.id.playback_type_leave_area);
        landscapePlaybackTypeWanderingView = rootView.findViewById(R.id.playback_type_wandering);
        landscapePlaybackTypePeopleGatherView = rootView.findViewById(R.id.playback_type_people_gather);
        landscapePlaybackTypePeopleMotionView = rootView.findViewById(R.id.playback_type_people_motion);
        landscapePlaybackTypePetView = rootView.findViewById(R.id.playback_type_pet);
        landscapePlaybackTypeCarView = rootView.findViewById(R.id.playback_type_car);
        landscapePlaybackTypeExternalView = rootView.findViewById(R.id.playback_type_external);


        // Holds the same thirteen views in the order they were bound, so one loop can attach the
        // shared listener.
        View[] views = {
                landscapePlaybackTypeAllView,
                landscapePlaybackTypeMotionView,
                landscapePlaybackTypeTimingView,
                landscapePlaybackTypeOutOfBoundsView,
                landscapePlaybackTypeAreaView,
                landscapePlaybackTypeEnterAreaView,
                landscapePlaybackTypeLeaveAreaView,
                landscapePlaybackTypeWanderingView,
                landscapePlaybackTypePeopleGatherView,
                landscapePlaybackTypePeopleMotionView,
                landscapePlaybackTypePetView,
                landscapePlaybackTypeCarView,
                landscapePlaybackTypeExternalView
        };


        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires every option view to be a TextView. The label text, not the
                // view id, decides which type is chosen.
                String string = ((TextView) v).getText().toString();
                // Stops at the first resource whose text equals the label. If none matches, no
                // type changes, but the menu is still closed below.
                for (int i : playbackTypeResArray) {
                    if (TextUtils.equals(string, getString(i))) {
                        chooseRecordType(i);
                        break;
                    }
                }
                //关闭类型选择框
                landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(6);
            }
        };


        for (View view : views) {
            view.setOnClickListener(onClickListener);
        }

        // The close button only closes the menu and leaves the record type as it was.
        rootView.findViewById(R.id.close_landscape_playback_type).setOnClickListener(v -> {
            landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(6);
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All three models come from the activity's ViewModelProvider, so other fragments of the
        // same activity share these instances and their LiveData.
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        myPlaybackViewModel = new ViewModelProvider(requireActivity()).get(MyPlaybackViewModel.class);
        landscapeMenuViewModel = new ViewModelProvider(requireActivity()).get(LandscapeMenuViewModel.class);
        // Observing with the view lifecycle owner stops updates once the view is destroyed.
        // LiveData also delivers its current value when the view starts, which sets the initial
        // highlight.
        myPlaybackViewModel.getPlaybackRecordTypeLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer s) {
                // A null value fails on unboxing and is caught here, leaving currentRecordType
                // unchanged. Exceptions from the TextView casts and getString in
                // showLandscapePlaybackType are caught the same way.
                try {
                    currentRecordType = s;
                    showLandscapePlaybackType();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /* 选择报警类型 */
    private void chooseRecordType(int type) {
        // Tapping the type that is already selected returns early, so changePlaybackType is not
        // called again for the same type.
        if (currentRecordType == type) return;
        // setValue on the main thread notifies the onViewCreated observer at once. That observer
        // stores the id and refreshes the highlight before the player model is told about the
        // change.
        myPlaybackViewModel.getPlaybackRecordTypeLiveData().setValue(type);
        currentRecordType = type;

        // For example, R.string.loitering_detection becomes 200607, and that number is what
        // PlayViewModel receives.
        int typeValue = recordRes2TypeValue(type);
        playViewModel.changePlaybackType(typeValue);
    }

    /* 更新横屏界面的回放类型状态 */

    private void showLandscapePlaybackType() {
        View[] views = {
                landscapePlaybackTypeAllView,
                landscapePlaybackTypeMotionView,
                landscapePlaybackTypeTimingView,
                landscapePlaybackTypeOutOfBoundsView,
                landscapePlaybackTypeAreaView,
                landscapePlaybackTypeEnterAreaView,
                landscapePlaybackTypeLeaveAreaView,
                landscapePlaybackTypeWanderingView,
                landscapePlaybackTypePeopleGatherView,
                landscapePlaybackTypePeopleMotionView,
                landscapePlaybackTypePetView,
                landscapePlaybackTypeCarView,
                landscapePlaybackTypeExternalView
        };
        // Only views whose text equals the current type's string end up activated, and every other
        // view is cleared. A type with no matching label therefore leaves nothing highlighted.
        for (View view : views) {
            String s = ((TextView) view).getText().toString();
            if (TextUtils.equals(s, getString(currentRecordType))) {
                view.setActivated(true);
            } else {
                view.setActivated(false);
            }
        }
    }

    /**
     * Translates a string resource id into the numeric type value passed to changePlaybackType;
     * any id not listed returns 0. Some ids share a value: timing_type_event and
     * nvr_channel_normal_event_playback both give 200602, and external_alarm_type_event and
     * cloud_event_alert both give 200612. The last three ids checked are not in this class's
     * playbackTypeResArray, so taps in this menu never reach them.
     */
    private int recordRes2TypeValue(int type) {
        if (type == R.string.all_type_event)//全部
        {
            return 200600;
        } else if (type == R.string.alert_push)//报警推送
        {
            return 200601;
        } else if (type == R.string.timing_type_event)//定时录像
        {
            return 200602;
        } else if (type == R.string.area_type_event)//区域入侵
        {
            return 200604;
        } else if (type == R.string.out_of_bounds_detection)//越界侦测
        {
            return 200603;
        } else if (type == R.string.loitering_detection) {//徘徊侦测
            return 200607;
        } else if (type == R.string.people_gather_type_event)//人员聚集
        {
            return 200608;
        } else if (type == R.string.car_shape_type_event)//车形检测
        {
            return 200611;
        } else if (type == R.string.external_alarm_type_event)//外部报警
        {
            return 200612;
        } else if (type == R.string.people_motion_type) {//人形
            return 200609;
        } else if (type == R.string.pet_motion_type) {//宠物
            return 200610;
        } else if (type == R.string.config_enter_area) {//进入目标
            return 200605;
        } else if (type == R.string.config_leave_area) {//离开目标
            return 200606;
        } else if (type == R.string.nvr_channel_smart_event_playback) {//nvr 智能事件回放
            return 200613;
        } else if (type == R.string.nvr_channel_normal_event_playback) {
            return 200602;//nvr 普通动检回放
        } else if (type == R.string.cloud_event_alert) {
            return 200612;
        } else return 0;
    }
}
