/*
 * Overlay menu on the player that shows a popup with the latest saved screenshot or recording and
 * a screen-count switch panel, both driven by local broadcasts received between onStart and
 * onStop. A media-changed broadcast loads the file into the popup, which closes 5 s after the
 * newest result or when its dismiss button is tapped. A screen-size broadcast hides the switch
 * panel if it is fully shown, and otherwise shows it and schedules a check 6 s later. The buttons
 * set the screen count on the activity-scoped PlayViewModel, and when the play type argument is
 * not 1, the 8, 9 and 16 options are hidden.
 */
package com.taltator.ibpct.page.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.taltator.ibpct.R;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.page.home.AppGalleryActivity;
import com.taltator.ibpct.play.PlayViewModel;

import java.io.File;

public class MyPlayerScreenMenuFragment extends BaseFragment {

    private PlayViewModel playViewModel;
    private View mediaResultWindowView;
    private View dismissMediaResultWindowView;
    private ImageView mediaResultShowImageView;
    private TextView recordOrScreenshotTextView;
    private View toDetailsView;
    private View oneScreenView;
    private View fourScreenView;
    private View eightScreenView;
    private View nineScreenView;
    private View sixteenScreenView;
    private View screenSizeSwitchMenuView;

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // TextUtils.equals also handles a null action, which then matches neither branch.
            if (TextUtils.equals("com.hs.player.MEDIA_DATA_CHANGED", intent.getAction())) {
                String filePath = intent.getStringExtra("file_path");
                int mediaType = intent.getIntExtra("media_type", 1);
                int hsPlayerType = intent.getIntExtra("play_type", 0);
                try {
                    // A missing file_path makes new File throw NullPointerException, which is
                    // caught, so nothing is shown.
                    File file = new File(filePath);
                    // media_type defaults to 1, which this code treats as a screenshot; any other
                    // value is shown as a recording.
                    boolean isScreenshot = mediaType == 1;
                    showMediaResult(file, isScreenshot);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            } else if (TextUtils.equals("com.hs.player.SCREEN_SIZE_CHANGED", intent.getAction())) {
                int screenSize = intent.getIntExtra("screen_size", 1);
                // A panel below full alpha is mid-animation and is left alone.
                if (screenSizeSwitchMenuView.getVisibility() == View.VISIBLE) {
                    if (screenSizeSwitchMenuView.getAlpha() == 1.0f) {
                        animationDismissView(screenSizeSwitchMenuView);
                    }
                } else {
                    animationShowView(screenSizeSwitchMenuView);
                    long time = System.currentTimeMillis();
                    screenSizeSwitchMenuView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            long now = System.currentTimeMillis();
                            // Dismisses only if the view holds a Long under ANIM_TAG that is not
                            // later than the time captured when this check was scheduled. With no
                            // Long tag, current is now, which is past that time by about 6 s, so
                            // nothing is dismissed.
                            Object tag = screenSizeSwitchMenuView.getTag(ANIM_TAG);
                            long current = now;
                            if (tag instanceof Long) {
                                current = (long) tag;
                            }
                            if (current <= time) {
                                if (screenSizeSwitchMenuView.getVisibility() == View.VISIBLE) {
                                    if (screenSizeSwitchMenuView.getAlpha() == 1.0f) {
                                        MyPlayerScreenMenuFragment.this.animationDismissView(screenSizeSwitchMenuView);
                                    }
                                }
                            }
                        }
                    }, 6 * 1000L);
                }
            }
        }
    };

    private long lastMediaResultShowTime = 0;
    private boolean isMediaResultShowing = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        // Live by default; only an explicit play_type_device_player_k other than 1 switches to the
        // reduced screen options.
        boolean isLive = true;
        if (bundle != null) {
            if (bundle.containsKey("play_type_device_player_k")) {
                int playType = bundle.getInt("play_type_device_player_k");
                if (playType != 1) {
                    isLive = false;
                }
            }
        }
        View view = inflater.inflate(R.layout.myls_my_player_screen_menu_fragment_layout, null);
        mediaResultWindowView = view.findViewById(R.id.media_result_window);
        mediaResultShowImageView = view.findViewById(R.id.media_icon);
        recordOrScreenshotTextView = view.findViewById(R.id.record_or_screenshot);
        toDetailsView = view.findViewById(R.id.to_details);
        dismissMediaResultWindowView = view.findViewById(R.id.delete_media_result_window);
        oneScreenView = view.findViewById(R.id.hs_player_screen_1);
        fourScreenView = view.findViewById(R.id.hs_player_screen_4);
        eightScreenView = view.findViewById(R.id.hs_player_screen_8);
        nineScreenView = view.findViewById(R.id.hs_player_screen_9);
        sixteenScreenView = view.findViewById(R.id.hs_player_screen_16);
        screenSizeSwitchMenuView = view.findViewById(R.id.hs_player_action_2);
        if (!isLive) {
            sixteenScreenView.setVisibility(View.GONE);
            nineScreenView.setVisibility(View.GONE);
            eightScreenView.setVisibility(View.GONE);
        }
        toDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppGalleryActivity.start(requireActivity());
            }
        });
        // Removing the pending check stops the auto-close runnable from firing, or reposting
        // itself, after the user has closed the popup.
        dismissMediaResultWindowView.setOnClickListener(v -> {
            isMediaResultShowing = false;
            mediaResultWindowView.removeCallbacks(dismissViewMediaWindowRunnable);
            animationDismissView(mediaResultWindowView);
        });
        // playViewModel is assigned in onViewCreated, which runs before any of these clicks can be
        // delivered.
        oneScreenView.setOnClickListener(v -> playViewModel.setScreenSize(1));
        fourScreenView.setOnClickListener(v -> playViewModel.setScreenSize(4));
        eightScreenView.setOnClickListener(v -> playViewModel.setScreenSize(8));
        nineScreenView.setOnClickListener(v -> playViewModel.setScreenSize(9));
        sixteenScreenView.setOnClickListener(v -> playViewModel.setScreenSize(16));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same activity-scoped instance the playback page uses, so screen-size changes apply
        // to the shared players.
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
    }

    /**
     * Closes only if 5 s passed since the newest result. Example: shown at 0 s, another result at
     * 3 s, the check at 5 s sees 2 s and reposts itself for the remaining 3 s, closing at 8 s
     * unless the dismiss button closes it first.
     */
    private final Runnable dismissViewMediaWindowRunnable = new Runnable() {
        @Override
        public void run() {
            long elapsed = System.currentTimeMillis() - lastMediaResultShowTime;
            if (elapsed >= 5000) {
                MyPlayerScreenMenuFragment.this.animationDismissView(mediaResultWindowView);
                MyPlayerScreenMenuFragment.this.isMediaResultShowing = false;
            } else {
                mediaResultWindowView.postDelayed(this, 5000 - elapsed);
            }
        }
    };

    /**
     * Image, text and the file tag are refreshed on every call, but the window is shown and the
     * close check posted only on the first call. While the popup is open, later calls only move
     * lastMediaResultShowTime, and the pending runnable extends its wait from that.
     */
    private void showMediaResult(File file, boolean isScreenshot) {
        String fileName = file.getName();
        lastMediaResultShowTime = System.currentTimeMillis();
        // Glide gets the application context, so the image load is tied to the application rather
        // than to this fragment's lifecycle.
        Glide.with(requireContext().getApplicationContext()).load(file).into(mediaResultShowImageView);
        recordOrScreenshotTextView.setText(isScreenshot ? R.string.screenshot_file_saved : R.string.record_file_saved);
        toDetailsView.setTag(R.id.to_details, file);
        if (isMediaResultShowing) {
            return;
        }
        isMediaResultShowing = true;
        animationShowView(mediaResultWindowView);
        mediaResultWindowView.postDelayed(dismissViewMediaWindowRunnable, 5 * 1000);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hs.player.MEDIA_DATA_CHANGED");
        intentFilter.addAction("com.hs.player.SCREEN_SIZE_CHANGED");
        // Registered in onStart and unregistered in onStop, so broadcasts are handled only while
        // the fragment is started; delayed posts already queued on views still run.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver);
    }
}
