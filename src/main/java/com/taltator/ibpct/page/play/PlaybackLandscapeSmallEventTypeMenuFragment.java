/*
 * Shows a five-option landscape menu of playback event types and keeps the highlighted option in
 * step with the shared record-type LiveData. Taps are matched by label text against
 * playbackTypeResArray. The match is published through MyPlaybackViewModel and converted to a
 * number for PlayViewModel.changePlaybackType. Every option tap, and the close button, sets the
 * menu LiveData to 6. The observer from onViewCreated updates currentRecordType and re-highlights
 * the options.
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
 * NVR设备回放类型选择
 */
public class PlaybackLandscapeSmallEventTypeMenuFragment extends BaseFragment {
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
    private View landscapePlaybackTypeAreaView;

    /**
     * Only these five ids can reach chooseRecordType from a tap. Through recordRes2TypeValue they
     * become 200600, 200601, 200613, 200602 and 200612, in this order.
     */
    final int[] playbackTypeResArray = new int[]{
            R.string.all_type_event,
            R.string.alert_push,
            R.string.nvr_channel_smart_event_playback,
            R.string.nvr_channel_normal_event_playback,
            R.string.cloud_event_alert
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.myls_playback_landscape_small_event_type_menu_layout, null);
        landscapePlaybackTypeAllView = rootView.findViewById(R.id.playback_type_all);
        landscapePlaybackTypeMotionView = rootView.findViewById(R.id.playback_type_motion);
        landscapePlaybackTypeTimingView = rootView.findViewById(R.id.playback_type_timing);
        landscapePlaybackTypeOutOfBoundsView = rootView.findViewById(R.id.playback_type_outofbounds);
        landscapePlaybackTypeAreaView = rootView.findViewById(R.id.playback_type_area);

        // Listeners below use landscapeMenuViewModel, which is assigned only in onViewCreated, so
        // they depend on that having run before a tap.
        View[] views = {
                landscapePlaybackTypeAllView,
                landscapePlaybackTypeMotionView,
                landscapePlaybackTypeTimingView,
                landscapePlaybackTypeOutOfBoundsView,
                landscapePlaybackTypeAreaView
        };

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires each option to be a TextView. A label whose text equals none
                // of the five strings changes nothing, but the menu still closes below.
                String string = ((TextView) v).getText().toString();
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

        // Closes the menu without touching the record type.
        rootView.findViewById(R.id.close_landscape_playback_type).setOnClickListener(v -> {
            landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(6);
        });


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        myPlaybackViewModel = new ViewModelProvider(requireActivity()).get(MyPlaybackViewModel.class);
        landscapeMenuViewModel = new ViewModelProvider(requireActivity()).get(LandscapeMenuViewModel.class);

        // Also fires with the LiveData's current value when the view starts, so the highlight
        // reflects a type already set on the same activity-scoped model.
        myPlaybackViewModel.getPlaybackRecordTypeLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer s) {
                // A null value fails on unboxing and is caught, leaving currentRecordType
                // unchanged.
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
        // Reselecting the current type returns before anything is published or sent to the player
        // model.
        if (currentRecordType == type) return;

        // On the main thread this notifies the observer at once, which stores the id and refreshes
        // the highlight before the numeric type is sent.
        myPlaybackViewModel.getPlaybackRecordTypeLiveData().setValue(type);
        currentRecordType = type;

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
        };
        // A current type whose string matches none of the five labels, such as one set by another
        // menu on the shared model, leaves every option cleared.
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
     * Ids missing from this chain map to 0. Of the ids it lists, only the five in
     * playbackTypeResArray can arrive from this class's taps.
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
        } else if (type == R.string.loitering_detection)//徘徊侦测
        {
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
        } else if (type == R.string.people_motion_type)//人形
        {
            return 200609;
        } else if (type == R.string.pet_motion_type)//宠物
        {
            return 200610;
        } else if (type == R.string.config_enter_area)//进入目标
        {
            return 200605;
        } else if (type == R.string.config_leave_area)//离开目标
        {
            return 200606;
        } else if (type == R.string.nvr_channel_smart_event_playback)//nvr 智能事件回放
        {
            return 200613;
        } else if (type == R.string.nvr_channel_normal_event_playback)//nvr 普通动检回放
        {
            return 200602;
        } else if (type == R.string.cloud_event_alert) {
            return 200612;
        } else return 0;
    }

}
