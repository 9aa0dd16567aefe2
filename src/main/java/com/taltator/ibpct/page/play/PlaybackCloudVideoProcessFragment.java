/*
 * Shows elapsed time, total duration and a seek bar for cloud video playback. onViewCreated
 * observes the activity-scoped MyPlaybackViewModel, with both values in milliseconds. Duration
 * updates set the bar maximum and the duration label, and process updates move the bar and the
 * elapsed label. Releasing the seek bar seeks the view model's media player to the bar position.
 */
package com.taltator.ibpct.page.play;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.base.BaseFragment;

import java.util.Locale;

public class PlaybackCloudVideoProcessFragment extends BaseFragment {
    private TextView playTimeTextView;
    private TextView durationTextView;
    private SeekBar defaultTimeBar;
    private MyPlaybackViewModel myPlaybackViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.myls_playback_cloud_video_layout, null);
        playTimeTextView = view.findViewById(R.id.exo_position);
        defaultTimeBar = view.findViewById(R.id.exo_progress);
        durationTextView = view.findViewById(R.id.exo_duration);
        // An empty listener still makes the background clickable, so taps on it are consumed here
        // rather than reaching views beneath.
        view.findViewById(R.id.layout_bg).setOnClickListener(v->{

        });
        defaultTimeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when a player exists and is playing. Otherwise the drag has no effect
                // on playback until the next process update sets the bar again.
                if (myPlaybackViewModel.vlcMediaPlayer != null
                        && myPlaybackViewModel.vlcMediaPlayer.isPlaying()) {
                    // Bar units are milliseconds because setMax and setProgress receive the raw
                    // millisecond values, so the progress passes straight to setTime.
                    myPlaybackViewModel.vlcMediaPlayer.setTime(seekBar.getProgress());
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.myPlaybackViewModel = new ViewModelProvider(requireActivity()).get(MyPlaybackViewModel.class);
        myPlaybackViewModel.getCloudVideoDuration().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Seconds go to the label and milliseconds to the bar. The secondary progress is
                // filled to the end.
                PlaybackCloudVideoProcessFragment.this.durationTextView.setText(formatTime(integer / 1000));
                PlaybackCloudVideoProcessFragment.this.defaultTimeBar.setMax(integer);
                defaultTimeBar.setSecondaryProgress(integer);
            }
        });
        myPlaybackViewModel.getCloudVideoProcess().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                playTimeTextView.setText(formatTime(integer / 1000));
                defaultTimeBar.setProgress(integer);
            }
        });

    }
    /**
     * Formats whole seconds as HH:MM:SS, e.g. 3725 gives 01:02:05. Hours wrap at 24, so 90000
     * gives 01:00:00, and Locale.US keeps ASCII digits.
     */
    private String formatTime(int timeS){
        int sec = timeS % 60;
        int min = timeS / 60 % 60;
        int hour = (timeS / 60 / 60) % 24;
        return String.format(Locale.US,"%02d:%02d:%02d",hour,min,sec);
    }

}
