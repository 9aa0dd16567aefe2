/*
 * Hosts the playback player page and swaps the menus in its top and bottom navigation hosts
 * between card-record and cloud-record menus, following the record menu value in the
 * activity-scoped MyPlaybackViewModel. The cloud progress layout is shown only in portrait, and
 * only while the view model's show flag is true. The fragment also watches the play notify record
 * in the runtime database for the current play type. When a cloud-record player with the 4 bit set
 * in its play state appears and no VLC player is tracked yet, its VLC media player and link URL
 * are passed to the view model to track progress. On a configuration change it detaches the old
 * listener, refreshes the shared PlayViewModel and attaches the view model to the VLC player that
 * results.
 */
package com.taltator.ibpct.page.play;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.play.MyPlayer;
import com.taltator.ibpct.play.PlayViewModel;

import org.videolan.libvlc.PlaybackPlayerIml;

public class MyPlaybackFragment extends MyPlayBaseFragment {

    private MyPlaybackViewModel myPlaybackViewModel;
    private PlayViewModel playViewModel;

    /**
     * Last value from the record menu LiveData, -1 until the first emission;
     * onConfigurationChanged reads it to decide whether progress visibility should be restored.
     */
    private int currentType = -1;

    @Override
    public int myLayoutId() {
        return R.layout.myls_my_playback_fragment_layout;
    }

    private View cloudVideoProcessLayout;

    private View playbackPlayMenuView;
    private View playbackPlayBottomMenuView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        cloudVideoProcessLayout = view.findViewById(R.id.cloud_video_process_layout);
        playbackPlayMenuView = view.findViewById(R.id.hs_play_menu_0);
        playbackPlayBottomMenuView = view.findViewById(R.id.hs_play_menu_2);
        // Starts hidden; only the progress-show observer, or a portrait configuration change in
        // cloud mode, makes it visible.
        cloudVideoProcessLayout.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read here so the first progress-show callback uses the real orientation and not the
        // portrait default of the field.
        orientation = getResources().getConfiguration().orientation;
        // Both view models are scoped to the activity, so they are shared with other fragments of
        // the same activity.
        myPlaybackViewModel = new ViewModelProvider(requireActivity()).get(MyPlaybackViewModel.class);
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        // Type 1 (card) switches both menu hosts to the card menus and hides progress. Type 2
        // (cloud) switches to the cloud menus and leaves progress visibility to its own observer.
        // Any other value only updates currentType.
        myPlaybackViewModel.getRecordMenuLiveData().observe(getViewLifecycleOwner(), integer -> {
            currentType = integer;
            if (integer == MyPlaybackViewModel.CARD_RECORD_TYPE) {
                myPlaybackViewModel.currentRecordType = MyPlaybackViewModel.CARD_RECORD_TYPE;
                Bundle bundleData = new Bundle();
                bundleData.putInt("play_type_device_player_k", 2);
                // findNavController(view) resolves the controller of the navigation host that
                // contains the given view, so each call drives a different host.
                Navigation.findNavController(playbackPlayMenuView).navigate(R.id.my_play_menu);
                Navigation.findNavController(playbackPlayBottomMenuView).navigate(R.id.my_play_bottom_menu);
                cloudVideoProcessLayout.setVisibility(View.GONE);
            } else if (integer == MyPlaybackViewModel.CLOUD_RECORD_TYPE) {
                myPlaybackViewModel.currentRecordType = MyPlaybackViewModel.CLOUD_RECORD_TYPE;
                Navigation.findNavController(playbackPlayMenuView).navigate(R.id.my_play_menu_cloud);
                Navigation.findNavController(playbackPlayBottomMenuView).navigate(R.id.my_play_bottom_menu_cloud);
            }
        });
        // Landscape always hides the layout. In portrait, only TRUE shows it, and both false and
        // null hide it.
        myPlaybackViewModel.getCloudVideoProcessShowStatusLiveData().observe(getViewLifecycleOwner(), aBoolean -> {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                cloudVideoProcessLayout.setVisibility(View.GONE);
            } else {
                if (Boolean.TRUE.equals(aBoolean)) {
                    cloudVideoProcessLayout.setVisibility(View.VISIBLE);
                } else {
                    cloudVideoProcessLayout.setVisibility(View.GONE);
                }
            }
        });
        //给云存播放设置播放进度;
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().queryPlayNotify(playViewModel.getPlayType()).observe(getViewLifecycleOwner(), playNotify -> {   //获取播放的position;
            // Runs on every emission of the notify record, and does nothing unless the page is in
            // cloud-record mode.
            if (playNotify != null && myPlaybackViewModel.currentRecordType == MyPlaybackViewModel.CLOUD_RECORD_TYPE) {
                MyPlayer myPlayer = playViewModel.getPlayer(playNotify.position);
                if (myPlayer != null && (myPlayer.getPlayerState().playState & 4) > 0) {
                    // hasIjkPlayer is true while a VLC player is tracked. Tracking therefore
                    // starts once per player, and starts again only after the view model drops the
                    // player on end, error, reset or configuration change.
                    if (!myPlaybackViewModel.hasIjkPlayer()) { //尚未记录播放器时，开始检查直链云存的播放进度;
                        PlaybackPlayerIml playbackPlayerIml = (PlaybackPlayerIml) myPlayer.getSurePlayer();
                        myPlaybackViewModel.startCheckPlay(playbackPlayerIml.getVLCMediaPlayer(), playbackPlayerIml.getExternalLinksUrl());
                    }
                }
            }
        });
    }

    /**
     * Set from the current configuration in onViewCreated and updated in onConfigurationChanged.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Landscape always hides progress. In portrait, progress is restored from the last show flag
     * only in cloud mode, and a null flag leaves visibility unchanged.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            cloudVideoProcessLayout.setVisibility(View.GONE);
        } else {
            if (currentType == MyPlaybackViewModel.CLOUD_RECORD_TYPE) {
                if (myPlaybackViewModel.getCloudVideoProcessShowStatusLiveData().getValue() != null) {
                    if (myPlaybackViewModel.getCloudVideoProcessShowStatusLiveData().getValue()) {
                        cloudVideoProcessLayout.setVisibility(View.VISIBLE);
                    } else {
                        cloudVideoProcessLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Detaches the view model's listener from the old player before PlayViewModel rebuilds its
        // views and resets its player.
        if (myPlaybackViewModel.vlcMediaPlayer != null) {
            myPlaybackViewModel.vlcMediaPlayer.setEventListener(null);
        }
        if (playViewModel != null) {
            playViewModel.updateView();
            playViewModel.resetVlcMediaPlayer();//一定在updateView()之后调用;
            // Stores whatever player is returned, including null. A null player makes hasIjkPlayer
            // false, so the next notify emission can start tracking again.
            myPlaybackViewModel.resetVlcMediaPlayer(playViewModel.getVlcMediaPlayer());
        }
    }

    @Override
    public int playType() {
        return 2;
    }
}
