/*
 * Plays one video URL, taken from the launch intent, through a libVLC player shown in a
 * VLCVideoLayout, with play, pause and seek controls and separate portrait and landscape menus.
 * onCreate reads the extras into fields before initMediaPlayer parses url, so that order must
 * hold. The shared mediaPlayer and libVLC fields are created once, driven by the click listeners
 * and lifecycle callbacks, and torn down in onDestroy. All control visibility changes come from
 * the player event listener. Download is offered only when a device id was passed: URLs containing
 * ".m3u8?" are dumped by MyVLCDumper into a MediaData row, and any other URL is queued with the
 * system DownloadManager and recorded as a DownloadInfo row.
 */
package com.taltator.ibpct.page.media;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenlenia.lsplat.btv.player.ls.MyZoomTextureView;
import com.taltator.ibpct.R;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.DownloadInfo;
import com.taltator.ibpct.model.room.entity.MediaData;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.tools.FileManager;
import com.taltator.ibpct.tools.KLog;
import com.taltator.ibpct.tools.MyVLCDumper;
import com.taltator.ibpct.tools.ScreenOrientationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.videolan.libvlc.LibVLCFactory;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.util.VLCVideoLayout;

public class ViewVideoVLCActivity extends BaseActivity {
    /**
     * Extra keys shared by the start methods and onCreate; a new launcher must use these same keys
     * or onCreate reads null.
     */
    private static final String URL_KEY = "url_k";
    private static final String TITLE_KEY = "tit_k";
    private static final String DEVICE_ID_KEY = "did_k";
    private static final String DEVICE_CHANNEL_KEY = "d_ch_k";
    private static final String DEVICE_IOT_ID_KEY = "iotid_k";
    private static final String FILE_NAME_KEY = "file_n_k";

    private static final String IMAGE_URL_KEY = "img_url_k";
    /**
     * Source for both playback and download; filled in onCreate before initMediaPlayer passes it
     * to Uri.parse.
     */
    private String url;
    private String title;
    /**
     * The empty default is overwritten in onCreate by getStringExtra, so it is null whenever the
     * launch passed no image URL; it is saved as the thumbnail of HLS downloads.
     */
    private String imageUrl = "";
    /**
     * Set only when the DEVICE_ID_KEY extra is present; when it is empty both download buttons are
     * hidden, so downloads only start for device videos.
     */
    private String deviceId;
    /**
     * Parsed with Integer.valueOf when a download is saved; null or non-numeric text is stored as
     * channel 0.
     */
    private String channel;
    private VLCVideoLayout playerView;
    private View toPlayView, startPlayView, pausePlayView;
    private View portraitMenuView, landscapeMenuView;
    private TextView playTimeTextView, durationTextView;
    private SeekBar defaultTimeBar;
    private String iotId, fileName;
    /**
     * Written by onConfigurationChanged on each portrait or landscape switch.
     */
    private boolean isPortrait = true;

    /**
     * Engine created once in initMediaPlayer; mediaPlayer and every Media object are built on it,
     * and onDestroy releases it.
     */
    private ILibVLC libVLC;
    private MediaPlayer mediaPlayer;
    /**
     * Passes only url and title, so deviceId stays null and both download buttons are hidden.
     */
    public static void startThis(Context context, String url, String title) {
        Intent intent = new Intent(context, ViewVideoVLCActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(TITLE_KEY, title);
        context.startActivity(intent);
    }
    public static void start(Context context, String url, String title) {
        Intent in = new Intent(context, ViewVideoVLCActivity.class);
        in.putExtra(URL_KEY, url);
        in.putExtra(TITLE_KEY, title);
        context.startActivity(in);
    }
    /**
     * Adds a thumbnail URL for HLS download records, plus device id and channel, which make the
     * download buttons visible.
     */
    public static void start(Context context, String imageUrl, String url, String title, String deviceId, String channel) {
        Intent in = new Intent(context, ViewVideoVLCActivity.class);
        in.putExtra(IMAGE_URL_KEY, imageUrl);
        in.putExtra(URL_KEY, url);
        in.putExtra(TITLE_KEY, title);
        in.putExtra(DEVICE_ID_KEY, deviceId);
        in.putExtra(DEVICE_CHANNEL_KEY, channel);
        context.startActivity(in);
    }
    /**
     * Passes no image URL, so imageUrl ends up null for downloads started from this launch.
     */
    public static void start(Context context, String url, String title, String deviceId, String channel, String iotId, String fileName) {
        Intent in = new Intent(context, ViewVideoVLCActivity.class);
        in.putExtra(URL_KEY, url);
        in.putExtra(TITLE_KEY, title);
        in.putExtra(DEVICE_ID_KEY, deviceId);
        in.putExtra(DEVICE_CHANNEL_KEY, channel);
        in.putExtra(DEVICE_IOT_ID_KEY, iotId);
        in.putExtra(FILE_NAME_KEY, fileName);
        context.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.black), getColorIntByRes(R.color.black));
        super.onCreate(savedInstanceState);
        setSupportSpringScroll(false);
        setContentView(R.layout.myls_activity_view_video_vlcactivity);
        getBaseRootView().setBackgroundResource(R.color.black);
        getCustomTitleView().getLeftBackView().setImageResource(R.mipmap.back_media);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.black);
        getCustomTitleView().getTitleContentTextView().setTextColor(ContextCompat.getColor(this, R.color.white));
        portraitMenuView = findViewById(R.id.portrait_menu);
        landscapeMenuView = findViewById(R.id.landscape_menu);
        toPlayView = findViewById(R.id.to_play);
        playerView = findViewById(R.id.play_view);
        toPlayView.setVisibility(View.VISIBLE);
        startPlayView = findViewById(R.id.exo_play);
        pausePlayView = findViewById(R.id.exo_pause);
        playTimeTextView = findViewById(R.id.exo_position);
        defaultTimeBar = findViewById(R.id.exo_progress);
        durationTextView = findViewById(R.id.exo_duration);
        // Starting state is the centre overlay plus play button with pause hidden; the Playing
        // event flips these once playback begins.
        pausePlayView.setVisibility(View.GONE);
        toPlayView.setVisibility(View.VISIBLE);
        // The play button, centre overlay and pause button are kept in step: playing shows only
        // pause, paused shows play and the overlay. The null check covers taps after onDestroy has
        // cleared the player.
        startPlayView.setOnClickListener(v -> {
            if (null != mediaPlayer) {
                mediaPlayer.play();
                startPlayView.setVisibility(View.GONE);
                pausePlayView.setVisibility(View.VISIBLE);
                toPlayView.setVisibility(View.GONE);
            }
        });
        pausePlayView.setOnClickListener(v -> {
            if (null != mediaPlayer) {
                mediaPlayer.pause();
                pausePlayView.setVisibility(View.GONE);
                startPlayView.setVisibility(View.VISIBLE);
                toPlayView.setVisibility(View.VISIBLE);
            }
        });
        defaultTimeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {//结束拖动位置监听
                // Seeks only while playing. The bar max is 100, so progress maps to a fraction,
                // e.g. 37 gives setPosition(0.37); a drag while paused leaves the player where it
                // was.
                if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                    mediaPlayer.setPosition(seekBar.getProgress() / 100F);
                }
            }
        });
        toPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    mediaPlayer.play();
                    startPlayView.setVisibility(View.GONE);
                    pausePlayView.setVisibility(View.VISIBLE);
                    toPlayView.setVisibility(View.GONE);
                }
            }
        });
        View downloadView = findViewById(R.id.download);
        View downloadViewFull = findViewById(R.id.download_full);
        View.OnClickListener downloadClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDownload(url, FileManager.getDownloadDir(), title, System.currentTimeMillis());
            }
        };
        downloadView.setOnClickListener(downloadClickListener);
        downloadViewFull.setOnClickListener(downloadClickListener);
        findViewById(R.id.full_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only requests landscape; the menus and player height change in
                // onConfigurationChanged once the system reports the new orientation.
                ViewVideoVLCActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        findViewById(R.id.view_media_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back and shrink buttons both return to portrait, which reverses the
                // landscape layout in onConfigurationChanged.
                ViewVideoVLCActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        findViewById(R.id.view_media_small).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewVideoVLCActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        Intent intent = getIntent();
        imageUrl = intent.getStringExtra(IMAGE_URL_KEY);
        url = intent.getStringExtra(URL_KEY);
        title = intent.getStringExtra(TITLE_KEY);
        // The hasExtra guards leave deviceId, channel, iotId and fileName null for launches made
        // through the shorter start methods.
        if (intent.hasExtra(DEVICE_ID_KEY)) {
            deviceId = intent.getStringExtra(DEVICE_ID_KEY);
            channel = intent.getStringExtra(DEVICE_CHANNEL_KEY);
        }
        if (intent.hasExtra(DEVICE_IOT_ID_KEY)) {
            iotId = intent.getStringExtra(DEVICE_IOT_ID_KEY);
            fileName = intent.getStringExtra(FILE_NAME_KEY);
        }
        if (TextUtils.isEmpty(deviceId)) {
            downloadView.setVisibility(View.GONE);
            downloadViewFull.setVisibility(View.GONE);
        }
        getCustomTitleView().setTitleContent(title);
        // Must run after the extras are read, because it parses url and starts playback at once.
        initMediaPlayer();
        // Started here and again in onResume, and stopped in onPause, so it runs only while the
        // screen is in the foreground.
        ScreenOrientationUtil.getInstance().start(this);
    }

    /**
     * A URL counts as HLS only when it contains ".m3u8?", so a playlist URL without a query string
     * goes to DownloadManager. Otherwise the file is named <current millis>.mp4 and the row stores
     * that same millis as its time, the DownloadManager id, media type 2 and the title field as
     * its name. The name and createTime parameters are not used for the record.
     */
    private void toDownload(String url, String downloadDir, String name, long createTime) {
        // HLS streams are dumped through VLC, other sources go through the system DownloadManager
        if (url.contains(".m3u8?")) toDownloadM3u8(url, downloadDir, name, createTime);
        else {
            long downloadId = System.currentTimeMillis();
            File file = new File(downloadDir, downloadId + ".mp4");
            long mid = startDownload(url, Uri.fromFile(file), name);
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setDownloadId(mid);
            downloadInfo.setSource(url);
            try {
                // Null or non-numeric channel text throws here and falls back to 0, so the row is
                // still saved.
                downloadInfo.setChannel(Integer.valueOf(channel));
            } catch (Exception e) {
                downloadInfo.setChannel(0);
                e.printStackTrace();
            }
            downloadInfo.setMediaType(2);
            downloadInfo.setTime(downloadId);
            downloadInfo.setName(title);
            downloadInfo.setDeviceId(deviceId);
            downloadInfo.setUserId(Repository.getInstance().getCurrentLoginUserId());
            downloadInfo.setFilePath(file.getAbsolutePath());
            // The insert runs on a new thread so the UI thread does not wait for the database
            // write; the row may appear after this method returns.
            new Thread(() -> AppDatabaseIml.getInstance().getAppDatabase().downloadInfoDao().insert(downloadInfo)).start();
        }
    }

    /**
     * Shows the loading view, has MyVLCDumper write the stream to <current millis>.mp4 in
     * downloadDir, and saves a MediaData row with thumbnail only when the dump reports success. On
     * failure the loading view is dismissed and no row is written, while any partial file is left
     * to MyVLCDumper.
     */
    private void toDownloadM3u8(String url, String downloadDir, String name, long createTime) {
        long downloadId = System.currentTimeMillis();
        File targetFile = new File(downloadDir, downloadId + ".mp4");
        showLoading();
        new MyVLCDumper(Repository.getInstance().getContext(), Uri.parse(url), targetFile.getAbsolutePath(), new MyVLCDumper.Listener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    MediaData downloadInfo = new MediaData();
                    downloadInfo.setSource(url);
                    try {
                        downloadInfo.setChannel(Integer.valueOf(channel));
                    } catch (Exception e) {
                        downloadInfo.setChannel(0);
                        e.printStackTrace();
                    }
                    downloadInfo.setMediaType(2);
                    downloadInfo.setTime(downloadId);
                    downloadInfo.setName(title);
                    downloadInfo.setDeviceId(deviceId);
                    downloadInfo.setUserId(Repository.getInstance().getCurrentLoginUserId());
                    downloadInfo.setFilePath(targetFile.getAbsolutePath());
                    downloadInfo.setThumbnail(imageUrl);
                    new Thread(() -> AppDatabaseIml.getInstance().getAppDatabase().mediaDao().insert(downloadInfo)).start();
                    // Only the success path shows the finish message; both paths dismiss the
                    // loading view shown before the dump started.
                    showMessage(R.string.finish);
                    dismissLoading();
                } else {
                    dismissLoading();
                }
            }

            @Override
            public void onProgress(float v) {

            }
        }).start();
    }

    private long startDownload(String url, Uri uri, String fileName) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // 创建下载请求
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        //在通知栏中显示，默认就是显示的
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(fileName);
        //禁止在漫游网络下载
        request.setAllowedOverRoaming(false);
        request.setDestinationUri(uri);
        return downloadManager.enqueue(request);
    }

    /**
     * The engine and player are built only on the first call, while the listener, media and view
     * binding are set on every call. The option list goes straight to LibVLCFactory.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            final List<String> args = new ArrayList<>();
            args.add("--avcodec-skiploopfilter");
            args.add("--avcodec-skip-frame");
            args.add("--avcodec-skip-idct");
            args.add("--subsdec-encoding");
            args.add("--android-display-chroma");
            args.add("--vout=android_display,none");
            args.add("--keystore");
            args.add("--keystore-file");
            args.add("-vvv");
            libVLC = new LibVLCFactory().getFromOptions(this, args);
            mediaPlayer = new MediaPlayer(libVLC);
        }
        // Every control visibility change and seek bar update during playback comes through this
        // listener.
        mediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                if (event.type == MediaPlayer.Event.TimeChanged) {
                    long time = mediaPlayer.getTime();
                    KLog.d("debug m3u8 play time = %d , dur = %d", time, mediaPlayer.getLength());
                    // Detects the end: the positive length guard skips streams whose length is not
                    // known, and on reaching the end the player rewinds to 0 and the controls
                    // return to the paused state.
                    if (mediaPlayer.getLength() > 0 && time >= mediaPlayer.getLength()) {
                        startPlayView.setVisibility(View.VISIBLE);
                        pausePlayView.setVisibility(View.GONE);
                        toPlayView.setVisibility(View.VISIBLE);
                        mediaPlayer.setTime(0);
                        defaultTimeBar.setProgress(0);
                    } else {
                        startPlayView.setVisibility(View.GONE);
                        pausePlayView.setVisibility(View.VISIBLE);
                        toPlayView.setVisibility(View.GONE);
                        dismissLoading();
                        // Max is set to 100 on every tick so the 0 to 1 position becomes a
                        // percent, e.g. 0.425 * 100 = 42.5, truncated to 42.
                        defaultTimeBar.setMax(100);
                        defaultTimeBar.setSecondaryProgress(defaultTimeBar.getMax());
                        // Length is in milliseconds and divided to seconds for formatTime, e.g.
                        // 61000 ms gives 61 and the label 00:01:01.
                        durationTextView.setText(formatTime((int) (mediaPlayer.getLength() / 1000)));
                        defaultTimeBar.setProgress((int) (mediaPlayer.getPosition() * 100));
                        // Only reached when the end branch did not match, so time greater than
                        // length here means length is not positive; a length of -1 gives -1 / 1000
                        // = 0 and the label reads 00:00:00.
                        if (time > mediaPlayer.getLength()) {
                            playTimeTextView.setText(formatTime((int) (mediaPlayer.getLength() / 1000)));
                        } else {
                            playTimeTextView.setText(formatTime((int) (time / 1000)));
                        }
                    }
                } else if (event.type == MediaPlayer.Event.EndReached) {
                    startPlayView.setVisibility(View.VISIBLE);
                    // Hides the video view and shows the paused controls, then calls play again
                    // after 200 ms; the Playing event shows the view again.
                    playerView.setVisibility(View.GONE);
                    pausePlayView.setVisibility(View.GONE);
                    toPlayView.setVisibility(View.VISIBLE);
                    // restart playback shortly after the end is reached
                    toPlayView.postDelayed(() -> {
                        // The null check skips the replay if onDestroy cleared the player during
                        // the delay.
                        if (mediaPlayer != null) {
                            mediaPlayer.play();
                        }
                    }, 200);
                } else if (event.type == MediaPlayer.Event.EncounteredError) {
                    // On a playback error the loading view is dismissed and the play controls are
                    // shown, so the user can tap to try again.
                    dismissLoading();
                    startPlayView.setVisibility(View.VISIBLE);
                    pausePlayView.setVisibility(View.GONE);
                    toPlayView.setVisibility(View.VISIBLE);

                } else if (event.type == MediaPlayer.Event.Playing) {
                    // Reshows the video view, which EndReached hides.
                    playerView.setVisibility(View.VISIBLE);
                    startPlayView.setVisibility(View.GONE);
                    pausePlayView.setVisibility(View.VISIBLE);
                    toPlayView.setVisibility(View.GONE);
                    dismissLoading();
                    try {
                        // Finds the texture view inside VLCVideoLayout by libVLC's id and enables
                        // zoom only when it is a MyZoomTextureView; any exception is logged so
                        // that playback carries on.
                        TextureView textureView = playerView.findViewById(org.videolan.R.id.texture_video);
                        if (textureView instanceof MyZoomTextureView) {
                            MyZoomTextureView zoomTextureView = (MyZoomTextureView) textureView;
                            zoomTextureView.setZoomEnable(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        try {
            // Uri.parse throws on a null url before showLoading runs, so the exception is logged,
            // no loading view appears and nothing plays.
            Uri uri = Uri.parse(url);
            Media media = new Media(libVLC, uri);
            showLoading();
            mediaPlayer.setMedia(media);
            // The media is released right after setMedia, once the player has been given it.
            media.release();
            mediaPlayer.setVolume(100);
            // Binds output to playerView with subtitles off and texture view on; the texture view
            // is the one the Playing handler looks up for zoom.
            mediaPlayer.attachViews(playerView, null, false, true);
            mediaPlayer.play();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Splits seconds into hours, minutes and seconds, e.g. 3725 gives 5 s, 62 minutes, 2 remaining
     * minutes and 1 hour, so "01:02:05".
     */
    private String formatTime(int timeSeconds) {
        int mSeconds = timeSeconds % 60;//秒
        int minutes = timeSeconds / 60;
        int mMinutes = minutes % 60;//分
        // Hours wrap at 24, so 90000 s (1500 minutes, 25 hours) shows "01:00:00".
        int mHour = minutes / 60 % 24;//小时
        return String.format(Locale.US, "%02d:%02d:%02d", mHour, mMinutes, mSeconds);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait reverses the landscape branch: it hides the landscape menu and shows system UI,
        // status bar, title bar and portrait menu.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
            animationDismissView(landscapeMenuView);
            showSystemUI();
            animationShowView(getBaseStatusView());
            animationShowView(getCustomTitleView());
            animationShowView(portraitMenuView);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
            hideSystemUI();
            animationDismissView(portraitMenuView);
            animationDismissView(getCustomTitleView());
            animationDismissView(getBaseStatusView());
            animationShowView(landscapeMenuView);
            // In landscape the player height is set to the shorter screen side, e.g. 1080 on a
            // 2340 by 1080 display, so the video fills the screen height.
            if (playerView != null && playerView.getLayoutParams() != null) {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int i = Math.min(dm.heightPixels, dm.widthPixels);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) playerView.getLayoutParams();
                layoutParams.height = i;
                playerView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Set by onPause or onStop when they pause playback and read by onResume; nothing in this
     * class clears it, so once set, every later resume calls play.
     */
    private boolean isStop = false;

    @Override
    protected void onResume() {
        super.onResume();
        ScreenOrientationUtil.getInstance().start(this);
        // Resumes only if a lifecycle pause happened, so a first onResume right after onCreate
        // does not call play a second time.
        if (isStop && mediaPlayer != null) {
            try {
                mediaPlayer.play();
                startPlayView.setVisibility(View.GONE);
                pausePlayView.setVisibility(View.VISIBLE);
                toPlayView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenOrientationUtil.getInstance().stop();
        // On API 23 and lower playback pauses in onPause; above that onStop does it, so an
        // activity paused but still visible, as in multi-window, keeps playing.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            if (null != mediaPlayer) {
                try {
                    isStop = true;
                    mediaPlayer.pause();
                    pausePlayView.setVisibility(View.GONE);
                    startPlayView.setVisibility(View.VISIBLE);
                    toPlayView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The counterpart of the onPause check, covering API 24 and higher so that exactly one of
        // the two callbacks pauses on any device.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (null != mediaPlayer) {
                try {
                    isStop = true;
                    mediaPlayer.pause();
                    pausePlayView.setVisibility(View.GONE);
                    startPlayView.setVisibility(View.VISIBLE);
                    toPlayView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the engine, then stops and releases the player and clears the field; the null
        // field makes a pending delayed replay and later button taps do nothing.
        super.onDestroy();
        if (null != mediaPlayer) {
            try {
                libVLC.release();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
