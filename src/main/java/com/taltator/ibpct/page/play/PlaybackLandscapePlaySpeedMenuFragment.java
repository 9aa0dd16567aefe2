/*
 * Shows a landscape menu of playback speeds, sends a chosen speed to PlayViewModel and highlights
 * the speed that the current player reports. onCreateView binds eight speed labels, hides five of
 * them in cloud mode, and tags each label with an index into the rateValue table. onViewCreated
 * observes the play notification for the current play type from the runtime database, reads that
 * player's state, and then either highlights its rate or closes the menu. setPlaybackRate turns a
 * rate code into a position in its own view list, which puts 1x first.
 */
package com.taltator.ibpct.page.play;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.play.MyPlayer;
import com.taltator.ibpct.play.PlayNotify;
import com.taltator.ibpct.play.PlayViewModel;
import com.taltator.ibpct.play.PlayerState;
import com.taltator.ibpct.player.PlayerManager;
import com.taltator.ibpct.tools.KLog;

/**
 * 回放横屏播放速度
 */
public class PlaybackLandscapePlaySpeedMenuFragment extends BaseFragment {
    private PlayViewModel playViewModel;
    private MyPlaybackViewModel myPlaybackViewModel;
    private LandscapeMenuViewModel landscapeMenuViewModel;
    private TextView landscapeSwitchSpeed16TextView;
    private TextView landscapeSwitchSpeed8TextView;
    private TextView landscapeSwitchSpeed4TextView;
    private TextView landscapeSwitchSpeed2TextView;
    private TextView landscapeSwitchSpeed1TextView;
    private TextView landscapeSwitchSpeed12TextView;
    private TextView landscapeSwitchSpeed14TextView;
    private TextView landscapeSwitchSpeed18TextView;

    /**
     * Rate code last read from the player's state. It starts at 1 and is changed only by the
     * observer, never by taps.
     */
    private int currentRate = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.myls_playback_landscape_speed_menu_layout, null);


        landscapeSwitchSpeed16TextView = rootView.findViewById(R.id.landscape_speed_16);
        landscapeSwitchSpeed8TextView = rootView.findViewById(R.id.landscape_speed_8);
        landscapeSwitchSpeed4TextView = rootView.findViewById(R.id.landscape_speed_4);
        landscapeSwitchSpeed2TextView = rootView.findViewById(R.id.landscape_speed_2);
        landscapeSwitchSpeed1TextView = rootView.findViewById(R.id.landscape_speed_1);
        landscapeSwitchSpeed12TextView = rootView.findViewById(R.id.landscape_speed_1_2);
        landscapeSwitchSpeed14TextView = rootView.findViewById(R.id.landscape_speed_1_4);
        landscapeSwitchSpeed18TextView = rootView.findViewById(R.id.landscape_speed_1_8);

        //cloud playback mode only support 1/2 、1、2
        if(PlayerManager.getInstance().isCloudMode()){
            // In cloud mode only the 1/2, 1 and 2 labels stay visible. The hidden views still get
            // listeners below, but they cannot be tapped while gone.
            landscapeSwitchSpeed16TextView.setVisibility(View.GONE);
            landscapeSwitchSpeed8TextView.setVisibility(View.GONE);
            landscapeSwitchSpeed4TextView.setVisibility(View.GONE);
            landscapeSwitchSpeed14TextView.setVisibility(View.GONE);
            landscapeSwitchSpeed18TextView.setVisibility(View.GONE);
        }


        // views and rateValue are parallel arrays: views[i] is tagged with i, and rateValue[i] is
        // that label's rate code, so reordering one requires reordering the other. For example,
        // tapping landscapeSwitchSpeed14TextView gives tag 6 and rate 132.
        TextView[] views = {
                landscapeSwitchSpeed12TextView,
                landscapeSwitchSpeed1TextView,
                landscapeSwitchSpeed16TextView,
                landscapeSwitchSpeed8TextView,
                landscapeSwitchSpeed4TextView,
                landscapeSwitchSpeed2TextView,
                landscapeSwitchSpeed14TextView,
                landscapeSwitchSpeed18TextView
        };

        final int[] rateValue = new int[]{
                130,//1/2
                1,//1
                16,//16
                8,//8
                4,//4
                2,//2
                132,//1/4
                136,//1/8
        };


        for (int i = 0; i < views.length; i++) {
            final TextView currentView = views[i];
            currentView.setTag(i);
            currentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag instanceof Integer) {
                        int index = (int) tag;
                        int rate = rateValue[index];
                        // Compares against the rate the player last reported, so tapping the speed
                        // already in use sends nothing. The menu closes in both cases.
                        if (rate != currentRate) {
                            //更新实际速度
                            KLog.d("debug playback speed rate = " + rate);
                            playViewModel.setPlaybackSpeed(rate);
                        }
                    }
                    //关闭回放速率选择框
                    landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(6);
                }
            });
        }

        rootView.findViewById(R.id.close_landscape_speed).setOnClickListener(v -> {
            landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(6);
        });


        // Highlights from the field, which is 1 on a new instance; the observer in onViewCreated
        // corrects the highlight once player state arrives.
        setPlaybackRate(currentRate);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        myPlaybackViewModel = new ViewModelProvider(requireActivity()).get(MyPlaybackViewModel.class);
        landscapeMenuViewModel = new ViewModelProvider(requireActivity()).get(LandscapeMenuViewModel.class);

        // Each emitted PlayNotify names a player position. The highlight is first reset to 1x and
        // then updated from that player's state.
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().queryPlayNotify(playViewModel.getPlayType()).observe(getViewLifecycleOwner(), new Observer<PlayNotify>() {
            @Override
            public void onChanged(PlayNotify playNotify) {
                setPlaybackRate(1);//新打开的回放速度都是1
                // With a null notification, or no player at that position, the highlight stays on
                // 1x and currentRate keeps its old value.
                if (playNotify != null) {
                    int index = playNotify.position;
                    MyPlayer player = playViewModel.getPlayer(index);
                    if (player != null) {
                        PlayerState playerState = player.getPlayerState();
                        int playState = playerState.playState;
                        int currentUseRate = playerState.currentRate;
                        currentRate=currentUseRate;
                        // When the bit with value 4 is set in playState, the reported rate is
                        // highlighted. Otherwise the menu is closed, although currentRate has
                        // already been updated above.
                        if ((playState & 4) > 0) {
                            setPlaybackRate(currentUseRate);
                        } else {
                            landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(6);
                        }
                    }
                }
            }
        });

    }

    /**
     * Maps a rate code to a 1-based position in the views list below; any code not listed,
     * including 1, maps to 1. Trace: 132 gives 3, so views[2], landscapeSwitchSpeed14TextView, is
     * activated and the other seven are cleared. The local currentRate holds only this position
     * and does not touch the field.
     */
    private void setPlaybackRate(final int rate) {
        int currentRate = 1;
        if (rate == 16) {
            currentRate = 8;
        } else if (rate == 8) {
            currentRate = 7;
        } else if (rate == 4) {
            currentRate = 6;
        } else if (rate == 2) {
            currentRate = 5;
        } else if (rate == 130) {// 0.5
            currentRate = 4;
        } else if (rate == 132) {// 0.25
            currentRate = 3;
        } else if (rate == 136) {//  0.125
            currentRate = 2;
        } else {
            currentRate = 1;
        }
        TextView[] views = {
                landscapeSwitchSpeed1TextView,
                landscapeSwitchSpeed18TextView,
                landscapeSwitchSpeed14TextView,
                landscapeSwitchSpeed12TextView,
                landscapeSwitchSpeed2TextView,
                landscapeSwitchSpeed4TextView,
                landscapeSwitchSpeed8TextView,
                landscapeSwitchSpeed16TextView,
        };
        for (int i = 0; i < views.length; i++) {
            if (i == currentRate - 1) {
                views[i].setActivated(true);
            } else {
                views[i].setActivated(false);
            }
        }
    }
}
