/*
 * Shows the playback control bar for cloud video: screenshot, record, sound, full-screen and
 * play/pause buttons plus a current/max page label. onCreateView inflates the layout, disables the
 * screenshot, record, sound and play controls, and wires their clicks to the activity-scoped
 * PlayViewModel. onViewCreated then gets the shared view models and observes two Room queries.
 * Each PlayNotify emission is stored and triggers setButtonStatus, which redraws the page label
 * and sets the controls from the selected player's state bits. The click handlers rely on
 * onViewCreated having assigned the view models before any tap arrives.
 */
package com.taltator.ibpct.page.play;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.AppRuntimeDatabase;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.play.MyPlayer;
import com.taltator.ibpct.play.PlayNotify;
import com.taltator.ibpct.play.PlayViewModel;
import com.taltator.ibpct.tools.LinkTextViewUtils;

import java.util.HashMap;
import java.util.Map;

public class PlaybackCloudMenuFragment extends BaseFragment {
    private ImageView cloudPlayStatusImageView;
    private View screenshotView;
    private ImageView recordImageView;
    private ImageView voiceImageView;
    private View fullScreenView;
    private TextView cloudPageTextView ;
    private int screenSize = 4;
    private PlayNotify myPlayNotify;
    private MyPlaybackViewModel myPlaybackViewModel;
    private PlayViewModel playViewModel;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view =  inflater.inflate(R.layout.myls_playback_cloud_video_play_menu_fragment_layout, null);
        cloudPlayStatusImageView = view.findViewById(R.id.cloud_video_play_status);
        screenshotView = view.findViewById(R.id.screenshot);
        recordImageView = view.findViewById(R.id.record);
        voiceImageView = view.findViewById(R.id.voice);
        fullScreenView = view.findViewById(R.id.full_screen);
        cloudPageTextView = view.findViewById(R.id.cloud_video_page);
        // Controls start disabled until a PlayNotify shows a player whose state has bit 4 set.
        setDefaultStatus();
        screenshotView.setOnClickListener(v ->{
            playViewModel.screenshot();
        });
        recordImageView.setOnClickListener(v -> {
            playViewModel.record();
        });
        voiceImageView.setOnClickListener(v->{
            playViewModel.volumeOpenOrClose();
        });
        fullScreenView.setOnClickListener(v->{
            // Only requests landscape. setDefaultStatus never disables this view, so it stays
            // tappable in every state.
            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        });
        cloudPlayStatusImageView.setOnClickListener(v->{
            // Play/pause is forwarded only once the playback view model holds a media player, so
            // taps before then do nothing.
            if(myPlaybackViewModel.vlcMediaPlayer != null){
                playViewModel.playbackResumeOrPause();
            }
        });
        return view;
    }



    /**
     * Resets the icons of play/pause, record and sound to level 1. The full-screen view is left
     * alone.
     */
    private void setDefaultStatus(){
        screenshotView.setEnabled(false);
        recordImageView.setEnabled(false);
        voiceImageView.setEnabled(false);
        cloudPlayStatusImageView.setEnabled(false);
        cloudPlayStatusImageView.setImageLevel(1);
        recordImageView.setImageLevel(1);
        voiceImageView.setImageLevel(1);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both view models are scoped to the activity, so this fragment shares their state with
        // other fragments of the same activity that request them.
        myPlaybackViewModel = new ViewModelProvider(requireActivity()).get(MyPlaybackViewModel.class);
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();

        appDatabase.playerConfigDao()
                .queryPlayerConfig()
                .observe(getViewLifecycleOwner(), playerConfig -> {
                    if(playerConfig != null){
                        screenSize = playerConfig.getPageSize();
                        // Larger page sizes are clamped, e.g. 9 becomes 4. A null config also
                        // gives 4.
                        if(screenSize> 4){
                            screenSize = 4;
                        }
                    }else{
                        screenSize = 4;
                    }
                });

        appRuntimeDatabase.devicePlayerDao()
                .queryPlayNotify(playViewModel.getPlayType())
                .observe(getViewLifecycleOwner(), playNotify -> {
                    myPlayNotify = playNotify;
                    setButtonStatus();
                });


    }

    private void setButtonStatus(){
        PlayNotify playNotify = myPlayNotify;
        // Label parts: page 2 of 5 gives "2" and "/5". The map colours part 0, the current page,
        // red.
        String[] containText = new String[]{playViewModel.getCurrentPage() + "" , "/"+playViewModel.getCurrentMaxPage()};
        Map<Integer, Integer> keyWordHashMap = new HashMap<>();
        keyWordHashMap.put(0, getColorIntByRes(R.color.red));
        LinkTextViewUtils.colorText(cloudPageTextView, containText, keyWordHashMap);
        // The page label is refreshed before this check, so it still updates when there is no
        // notification.
        if(playNotify == null){
            setDefaultStatus();
            return;
        }

        int position = playNotify.position;
        MyPlayer player = playViewModel.getPlayer(position);
        if(player == null){
            setDefaultStatus();
        }else{
            // playState is a bit set; each flag below drives one control
            int playState = player.getPlayerState().playState;
            // Bits 1, 8 and 2 each reset to the default state and return. Only bit 4 enables the
            // controls.
            if((playState & 1)> 0 ||(playState & 8)>0){
                setDefaultStatus();
                return;
            }
            if((playState & 2)>0){
                setDefaultStatus();
                return;
            }

            // Example: playState 0x144 enables all four controls and sets sound to level 1, record
            // to 2 and play to 2. A state with none of bits 1, 2, 4 or 8 leaves the controls as
            // they were.
            if((playState & 4)>0){
                screenshotView.setEnabled(true);
                recordImageView.setEnabled(true);
                voiceImageView.setEnabled(true);
                cloudPlayStatusImageView.setEnabled(true);
                if((playState & 0x10)>0){
                    voiceImageView.setImageLevel(2);
                }
                if((playState & 0x10)==0){
                    voiceImageView.setImageLevel(1);
                }
                if((playState & 0x40)>0){
                    recordImageView.setImageLevel(2);
                }
                if((playState & 0x40)==0){
                    recordImageView.setImageLevel(1);
                }
                if((playState & 0x100)>0){
                    cloudPlayStatusImageView.setImageLevel(2);
                }
                if((playState & 0x100)==0){
                    cloudPlayStatusImageView.setImageLevel(1);
                }


            }
        }
    }

}
