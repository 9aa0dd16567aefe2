/*
 * Reuses LiveLandscapeMenuFragment for playback and changes only which basic card id it reports,
 * choosing between them from the shared MyPlaybackViewModel.
 */
package com.taltator.ibpct.page.play;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.taltator.ibpct.R;

/**
 * 回放横屏菜单功能
 */
public class PlaybackLandscapeMenuFragment extends LiveLandscapeMenuFragment {

    private MyPlaybackViewModel myPlaybackViewModel;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myPlaybackViewModel = new ViewModelProvider(requireActivity()).get(MyPlaybackViewModel.class);

    }

    @Override
    public int getLandscapeBasicFragment() {
        // Returns the card id only when currentRecordType equals 1, and the cloud id for any other
        // value. myPlaybackViewModel is assigned in onViewCreated, so this must not be called
        // before that.
        if(myPlaybackViewModel.currentRecordType==1){
            return R.id.my_play_playback_landscape_basic_card;
        }
        return R.id.my_play_playback_landscape_basic_cloud;
    }
}
