/*
 * Shows the landscape controls over cloud video playback and lets the user download the current
 * stream. Layout and click handlers are set up in onCreateView, but the shared activity-scoped
 * view models are only fetched in onViewCreated, so handlers must not run before then. The
 * duration and progress LiveData drive the seek bar and time labels. A play-notify query from the
 * runtime database drives the button states and the playback-rate icon. Screenshot and recording
 * results arrive as local broadcasts, received only between onStart and onStop, and briefly show a
 * result window that closes by itself.
 */
package com.taltator.ibpct.page.play;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.taltator.ibpct.R;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.AppRuntimeDatabase;
import com.taltator.ibpct.model.room.entity.DownloadInfo;
import com.taltator.ibpct.model.room.entity.MediaData;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.page.home.AppGalleryActivity;
import com.taltator.ibpct.play.MyPlayer;
import com.taltator.ibpct.play.PlayNotify;
import com.taltator.ibpct.play.PlayViewModel;
import com.taltator.ibpct.play.PlayerState;
import com.taltator.ibpct.player.HsDevice;
import com.taltator.ibpct.tools.FileManager;
import com.taltator.ibpct.tools.LanguageManager;
import com.taltator.ibpct.tools.MyVLCDumper;

import java.io.File;
import java.util.Locale;

public class PlaybackLandscapeCloudVideoMenuFragment extends BaseFragment {
    private PlayViewModel playViewModel;
    private MyPlaybackViewModel myPlaybackViewModel;
    private LandscapeMenuViewModel landscapeMenuViewModel;
    private ImageView landscapeRateImageView, downloadView;
    private View screenshotLandView;
    private ImageView recordLandView;
    private ImageView voiceImageLandView;
    private ImageView landscapePauseView;
    private HsDevice currentDevice;
    /**
     * 显示录像或截图结果的缩略图
     */
    private ImageView mediaResultShowImageView;
    private TextView recordOrScreenshotTextView;
    private View toDetailsView;
    private View mediaResultWindowView;
    private View dismissMediaResultWindowView;
    /**
     * Wall-clock time of the most recent result; the dismiss runnable measures its five-second
     * window from this value.
     */
    private long lastMediaResultShowTime = 0L;
    /**
     * True while the result window is on screen. It keeps repeated results from restarting the
     * show animation or posting extra timers.
     */
    private boolean isMediaResultShowing = false;
    private TextView landscapeTitleTextView;
    private TextView playTimeTextView;
    private SeekBar defaultTimeBar;
    private TextView durationTextView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.myls_playback_landscape_cloud_video_layout, null);
        mediaResultWindowView = view.findViewById(R.id.media_result_window);
        mediaResultShowImageView = view.findViewById(R.id.media_icon);
        recordOrScreenshotTextView = view.findViewById(R.id.record_or_screenshot);
        toDetailsView = view.findViewById(R.id.to_details);
        dismissMediaResultWindowView = view.findViewById(R.id.delete_media_result_window);
        landscapeTitleTextView = view.findViewById(R.id.landscape_title);
        landscapePauseView = view.findViewById(R.id.landscape_pause);
        screenshotLandView = view.findViewById(R.id.landscape_screenshot);
        recordLandView = view.findViewById(R.id.landscape_recording);
        voiceImageLandView = view.findViewById(R.id.landscape_voice);
        landscapeRateImageView = view.findViewById(R.id.landscape_rate);
        downloadView = view.findViewById(R.id.landscape_download);
        playTimeTextView = view.findViewById(R.id.exo_position);
        defaultTimeBar = view.findViewById(R.id.exo_progress);
        durationTextView = view.findViewById(R.id.exo_duration);
        landscapePauseView.setOnClickListener((v) -> {
            if (playViewModel != null) {
                playViewModel.playbackResumeOrPause();
            }
        });
        landscapeRateImageView.setOnClickListener((v) -> {
            landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(9);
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
                // A seek only applies while the VLC player is playing; releasing the thumb while
                // paused or stopped leaves the time unchanged. Progress is passed straight to
                // setTime because the bar's max is set from the same duration value.
                if (myPlaybackViewModel.vlcMediaPlayer != null && myPlaybackViewModel.vlcMediaPlayer.isPlaying()) {
                    myPlaybackViewModel.vlcMediaPlayer.setTime(seekBar.getProgress());
                }
            }
        });
        view.findViewById(R.id.landscape_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the orientation is requested here; switching to portrait is what leaves
                // this landscape menu.
                requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        toDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppGalleryActivity.start(requireActivity());
            }
        });

        dismissMediaResultWindowView.setOnClickListener((v) -> {
            isMediaResultShowing = false;
            // Removing the pending timer keeps a later run of the runnable from animating an
            // already dismissed window or resetting the flag again.
            mediaResultWindowView.removeCallbacks(dismissViewMediaWindowRunnable);
            animationDismissView(mediaResultWindowView);
        });
        screenshotLandView.setOnClickListener((v) -> {
            playViewModel.screenshot();
        });
        recordLandView.setOnClickListener((v) -> {
            playViewModel.record();
        });
        voiceImageLandView.setOnClickListener((v) -> {
            playViewModel.volumeOpenOrClose();
        });
        downloadView.setOnClickListener((v) -> {
            // The download button does nothing until the playback view model holds a non-empty
            // play URL.
            if (!TextUtils.isEmpty(myPlaybackViewModel.currentPlayUrl)) {
                toDownload(myPlaybackViewModel.currentPlayUrl, FileManager.getDownloadDir(), "", System.currentTimeMillis());
            }
        });
        mediaResultWindowView.setVisibility(View.GONE);
        // Disables the controls until the first play notify reports a playing state.
        setDefaultStatus();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        myPlaybackViewModel = new ViewModelProvider(requireActivity()).get(MyPlaybackViewModel.class);
        landscapeMenuViewModel = new ViewModelProvider(requireActivity()).get(LandscapeMenuViewModel.class);
        AppDatabaseIml.getInstance().getAppDatabase();
        AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
        myPlaybackViewModel.getCloudVideoDuration().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The value is divided by 1000 before formatting, so it is handled as
                // milliseconds; for example 90500 becomes 90 seconds and shows as 00:01:30. The
                // same raw value becomes the bar max and the secondary progress, so the whole bar
                // shows as buffered.
                durationTextView.setText(formatTime(integer / 1000));
                defaultTimeBar.setMax(integer);
                defaultTimeBar.setSecondaryProgress(integer);
            }
        });
        myPlaybackViewModel.getCloudVideoProcess().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Progress uses the same millisecond scale as the duration, so setProgress lines
                // up with the max set above.
                playTimeTextView.setText(formatTime(integer / 1000));
                defaultTimeBar.setProgress(integer);
            }
        });

        // Each new notify for this play type runs setButtonStatus first, which may disable
        // everything including download. The playing branch below then re-enables rate and
        // download, so this order matters.
        appRuntimeDatabase.devicePlayerDao().queryPlayNotify(playViewModel.getPlayType()).observe(getViewLifecycleOwner(), (notify) -> {
            if (notify != null) {
                setButtonStatus(notify);
                int position = notify.position;
                MyPlayer player = playViewModel.getPlayer(position);
                if (player != null) {
                    PlayerState playerState = player.getPlayerState();
                    int playState = playerState.playState;
                    // Any non-zero playError clears the card-data flag, whatever the play state
                    // bits say.
                    if (playerState.playError != 0) {
                        myPlaybackViewModel.hasCardData = false;
                    }
                    currentDevice = player.getDevice();
                    HsDevice device = player.getDevice();
                    landscapeTitleTextView.setText(device.getDeviceName());
                    // 0x4: playing
                    if ((playState & 4) > 0) {
                        landscapeRateImageView.setEnabled(true);
                        // The cached rate is refreshed only while the playing bit is set, so the
                        // icon keeps its last level otherwise.
                        currentRate = playerState.currentRate;
                        setPlaybackRate(currentRate);
                        downloadView.setEnabled(true);
                    }
                }
            }
        });
        // Asks the play view model to emit the current status again so the observer above fills in
        // the controls at once.
        playViewModel.notifyStatusChangedWhenNeed();
    }

    private int currentRate = 1;

    /**
     * Converts a rate code from PlayerState into the rate icon's drawable level. 1, 2, 4, 8 and 16
     * map to 1, 5, 6, 7 and 8; 0x82, 0x84 and 0x88 map to 4, 3 and 2. Any other value leaves level
     * 1.
     */
    private void setPlaybackRate(int speed) {
        int level = 1;
        if (speed == 1) {
            level = 1;
        } else if (speed == 2) {
            level = 5;
        } else if (speed == 4) {
            level = 6;
        } else if (speed == 8) {
            level = 7;
        } else if (speed == 16) {
            level = 8;
        } else if (speed == 0x82) {
            level = 4;
        } else if (speed == 0x84) {
            level = 3;
        } else if (speed == 0x88) {
            level = 2;
        }
        landscapeRateImageView.setImageLevel(level);
    }

    /**
     * A null notify or an unknown player position resets all controls. Otherwise the checks run in
     * order: prepare or loading, then stop, then playing. A state with several of these bits set
     * takes the first match. A state with none of them leaves the buttons as they were.
     */
    private void setButtonStatus(PlayNotify playNotify) {
        if (playNotify == null) {
            setDefaultStatus();
            return;
        }
        int position = playNotify.position;
        MyPlayer player = playViewModel.getPlayer(position);
        if (player == null) {
            setDefaultStatus();
            return;
        }
        PlayerState playerState = player.getPlayerState();
        int playState = playerState.playState;
        // state bits: 0x1 prepare, 0x8 loading, 0x2 stop, 0x4 playing, 0x100 pause, 0x10 volume on, 0x40 recording
        if ((playState & 1) > 0 || (playState & 8) > 0) {
            setDefaultStatus();
        } else if ((playState & 2) > 0) {
            setDefaultStatus();
        } else if ((playState & 4) > 0) {
            landscapePauseView.setEnabled(true);
            landscapeRateImageView.setEnabled(true);
            screenshotLandView.setEnabled(true);
            recordLandView.setEnabled(true);
            voiceImageLandView.setEnabled(true);

            // Each flag bit selects level 2 when set and level 1 when clear, on the pause, voice
            // and record icons in turn.
            int level = playState & 0x100;
            if (level > 0) {
                landscapePauseView.setImageLevel(2);
            }
            if (level == 0) {
                landscapePauseView.setImageLevel(1);
            }
            level = playState & 0x10;
            if (level > 0) {
                voiceImageLandView.setImageLevel(2);
            }
            if (level == 0) {
                voiceImageLandView.setImageLevel(1);
            }
            level = playState & 0x40;
            if (level > 0) {
                recordLandView.setImageLevel(2);
            }
            if (level == 0) {
                recordLandView.setImageLevel(1);
            }
        }
    }

    /**
     * Disables every control and puts the record and voice icons back to level 1. The pause and
     * rate icons keep their current levels.
     */
    private void setDefaultStatus() {
        landscapePauseView.setEnabled(false);
        landscapeRateImageView.setEnabled(false);
        downloadView.setEnabled(false);
        screenshotLandView.setEnabled(false);
        recordLandView.setEnabled(false);
        recordLandView.setImageLevel(1);
        voiceImageLandView.setEnabled(false);
        voiceImageLandView.setImageLevel(1);

    }

    /**
     * Builds HH:MM:SS from a count of seconds; for example 3725 gives 01:02:05. Hours are taken
     * modulo 24, so 90000 seconds shows as 01:00:00.
     */
    private String formatTime(int seconds) {
        int hour = seconds / 3600 % 24;
        int minute = seconds / 60 % 60;
        int second = seconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * isScreenshotOrVideo true selects the screenshot text, false the recording text. The
     * thumbnail, text and tag are refreshed on every call, but only a call made while the window
     * is hidden shows it and posts the five-second timer.
     */
    private void showMediaResult(File file, boolean isScreenshotOrVideo) {
        String name = file.getName();
        lastMediaResultShowTime = System.currentTimeMillis();
        Glide.with(requireContext()).load(file).into(mediaResultShowImageView);
        recordOrScreenshotTextView.setText(isScreenshotOrVideo ? R.string.screenshot_file_saved : R.string.record_file_saved);
        toDetailsView.setTag(R.id.to_details, file);
        if (isMediaResultShowing) {
            return;
        }
        isMediaResultShowing = true;
        animationShowView(mediaResultWindowView);
        // The timer is posted on the window view, so removeCallbacks on that same view in the
        // dismiss handler can cancel it.
        mediaResultWindowView.postDelayed(dismissViewMediaWindowRunnable, 5000L);
    }

    private final Runnable dismissViewMediaWindowRunnable = new Runnable() {
        @Override
        public void run() {
            // Closes the window only when at least 5 s have passed since the latest result. A
            // result that arrives while the window is open moves lastMediaResultShowTime forward,
            // so this earlier timer then leaves the window open and posts itself again for the
            // remaining time.
            long elapsed = System.currentTimeMillis() - lastMediaResultShowTime;
            if (elapsed >= 5000L) {
                animationDismissView(mediaResultWindowView);
                isMediaResultShowing = false;
            } else {
                mediaResultWindowView.postDelayed(this, 5000L - elapsed);
            }
        }
    };

    /**
     * URLs containing ".m3u8?" are HLS playlists with a query, and they go through the VLC dumper.
     * Any other URL is queued with the system DownloadManager. The target file is named after the
     * current millisecond time with a .mp4 suffix, for example 1700000000000.mp4.
     */
    private void toDownload(@NonNull String model, @NonNull String path, @NonNull String uu, long timeNow) {
        if (model.contains(".m3u8?")) {
            toDownloadM3u8(model, path, uu, timeNow);
            return;
        }
        long time = System.currentTimeMillis();
        File targetFile = new File(path, time + ".mp4");
        long downloadId = startDownload(model, Uri.fromFile(targetFile), uu);
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadId(downloadId);
        downloadInfo.setSource(model);
        // If the channel lookup throws, the record is still saved with channel 0 instead of
        // aborting the download.
        try {
            downloadInfo.setChannel(currentDevice.hsPlayerDeviceChannel());
        } catch (Exception e) {
            downloadInfo.setChannel(0);
            e.printStackTrace();
        }
        downloadInfo.setMediaType(2);
        downloadInfo.setTime(time);
        downloadInfo.setName(currentDevice.getDeviceName());
        downloadInfo.setDeviceId(currentDevice.hsPlayerDevicePlatformId());
        downloadInfo.setUserId(Repository.getInstance().getCurrentLoginUserId());
        downloadInfo.setFilePath(targetFile.getAbsolutePath());
        // Room rejects database access on the main thread by default, so the insert runs on a new
        // thread. Nothing waits for it to finish.
        new Thread(() -> AppDatabaseIml.getInstance().getAppDatabase().downloadInfoDao().insert(downloadInfo)).start();
    }

    private void toDownloadM3u8(@NonNull String model, @NonNull String path, @NonNull String uu, long timeNow) {
        long time = System.currentTimeMillis();
        File targetFile = new File(path, time + ".mp4");
        showLoading();
        MyVLCDumper myVLCDumper = new MyVLCDumper(Repository.getInstance().getContext(), Uri.parse(model), targetFile.getAbsolutePath(), new MyVLCDumper.Listener() {
            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onFinish(boolean success) {
                if (success) {
                    MediaData data = new MediaData();
                    data.setSource(model);
                    data.setThumbnail(playViewModel.getCurrentThumbnail());
                    try {
                        data.setChannel(currentDevice.hsPlayerDeviceChannel());
                    } catch (Exception e) {
                        data.setChannel(0);
                        e.printStackTrace();
                    }
                    data.setMediaType(2);
                    data.setTime(time);
                    data.setName(currentDevice.getDeviceName());
                    data.setDeviceId(currentDevice.hsPlayerDevicePlatformId());
                    data.setUserId(Repository.getInstance().getCurrentLoginUserId());
                    data.setFilePath(targetFile.getAbsolutePath());
                    // This second setThumbnail call replaces the value set from playViewModel, so
                    // the stored thumbnail is the playback view model's image URL.
                    data.setThumbnail(myPlaybackViewModel.currentImageUrl);
                    // The insert runs on a new thread, as with the DownloadInfo insert, to keep
                    // Room work off the main thread.
                    new Thread(() -> AppDatabaseIml.getInstance().getAppDatabase().mediaDao().insert(data)).start();
                    showMessage(R.string.finish);
                    dismissLoading();
                } else {
                    dismissLoading();
                }
            }
        });
        myVLCDumper.start();
    }

    private long startDownload(@NonNull String model, @NonNull Uri uri, @NonNull String uu) {
        DownloadManager downloadManager = (DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(model));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(uu);
        request.setAllowedOverRoaming(false);
        request.setDestinationUri(uri);
        return downloadManager.enqueue(request);
    }

    private Locale getDefaultLocal() {
        return LanguageManager.getAppLocal();
    }

    /**
     * Handles the media-data-changed action by showing the saved file in the result window. Media
     * type 1 picks the screenshot text and any other value the recording text.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.hs.player.MEDIA_DATA_CHANGED")) {
                String path = intent.getStringExtra("file_path");
                int type = intent.getIntExtra("media_type", 1); // 1表示截图，2表示录像
                intent.getIntExtra("play_type", 0);
                // If the file_path extra is missing, new File throws, and the catch absorbs it so
                // a malformed broadcast cannot crash the fragment.
                try {
                    File file = new File(path);
                    showMediaResult(file, type == 1);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hs.player.MEDIA_DATA_CHANGED");
        // Registering in onStart and unregistering in onStop means results arrive only while the
        // fragment is started. Broadcasts sent while it is stopped are not shown later.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver);
    }
}
