/*
 * Plays a stream either through the inherited ijk-based player or, when PlayerManager reports
 * cloud mode, through a LibVLC player drawing into a zoomable TextureView. Each control method
 * (start, stop, pause, rePlay, seek, setRate, sound switches, takePhoto) checks isCloudMode and
 * either drives the VLC MediaPlayer, mostly on a fresh background thread, or defers to the
 * superclass. The url stored by setExternalLinksUrl feeds the cloud player, and a non-empty one
 * also switches the ijk options to external-link settings. Progress is reported through
 * changeStatus as integer flags, and a shared global-layout listener keeps the VLC window sized to
 * the view until a status carrying bit 4 removes it.
 */
package org.videolan.libvlc;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import com.fenlenia.lsplat.btv.player.ls.LSPlaybackPlayer;
import com.fenlenia.lsplat.btv.player.ls.MyZoomTextureView;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.player.PlayerManager;
import com.taltator.ibpct.tools.KLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** 回放用的播放器 */
public class PlaybackPlayerIml extends LSPlaybackPlayer {
    /** 是否为外部链接*/
    private boolean isExternalMode = false;
    /** 实时音频id*/
    private String audioId = "";
    /** 播放地址*/
    private String url;

    /**
     * Built anew by each playCloudVideo call and returned by getPlayView while in cloud mode.
     */
    private MyZoomTextureView vlcPlayerView;
    private ILibVLC libVLC;
    private MediaPlayer mediaPlayer;
    /**
     * Rate last requested in cloud mode; -1 means none. start reapplies it after playback begins,
     * and stop and release reset it.
     */
    private  int myRate = -1;

    public MediaPlayer getVLCMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public View getPlayView() {
        if(isCloudMode()){
            return vlcPlayerView;
        }
        return super.getPlayView();
    }

    /**
     * Pushes the view size to VLC as aspect ratio and window size on each layout pass. In
     * landscape the screen metrics replace the view size, longer side as width: metrics of 1080 by
     * 2340 give "2340:1080".
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        private int myWidth = 0;
        private int myHeight = 0;

        @Override
        public void onGlobalLayout() {
            int width = vlcPlayerView.getWidth();
            int height = vlcPlayerView.getHeight();
            KLog.d("onGlobalLayout debug vlc play view width = " + width + " , height = " + height);
            Context context = Repository.getInstance().getContext();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                width = Math.max(metrics.widthPixels, metrics.heightPixels);
                height = Math.min(metrics.widthPixels, metrics.heightPixels);
            }
            if (mediaPlayer != null) {
                mediaPlayer.setAspectRatio(width + ":" + height);
                mediaPlayer.getVLCVout().setWindowSize(width, height);
            }
            myWidth = width;
            myHeight = height;
        }
    };

    /**
     * Tears down any previous VLC player, then builds a new view, LibVLC instance, player and
     * media from url, and binds the view as video output. Must run before play, since start's
     * thread uses the mediaPlayer created here.
     */
    private void playCloudVideo() {
        if (mediaPlayer != null) {
            try {
                libVLC.release();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                libVLC = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        vlcPlayerView = new MyZoomTextureView(Repository.getInstance().getContext());
        vlcPlayerView.setZoomEnable(true);
        List<String> options = new ArrayList<>();

        options.add("--avcodec-skiploopfilter");
        options.add("--avcodec-skip-frame");
        options.add("--avcodec-skip-idct");
        options.add("--subsdec-encoding");
        options.add("--android-display-chroma");
        options.add("--vout=android_display,none");
        options.add("--keystore");
        options.add("--keystore-file");
        options.add("-vvv");

        libVLC = new LibVLCFactory().getFromOptions(Repository.getInstance().getContext(), options);
        mediaPlayer = new MediaPlayer(libVLC);
        try {
            Uri playUrl = Uri.parse(url);
            IMedia media = new Media(libVLC, playUrl);
            mediaPlayer.setMedia(media);
            media.release();
            IVLCVout vlcVout = mediaPlayer.getVLCVout();

            vlcVout.setVideoView(vlcPlayerView);
            // Removing first means the shared listener is registered at most once on this view's
            // observer.
            vlcPlayerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            vlcPlayerView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
            vlcVout.attachViews(new IVLCVout.OnNewVideoLayoutListener() {
                @Override
                public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
                    KLog.d("debug vlc play view width = " + width + " , height = " + height + " , visibleWidth = " + visibleWidth + " , visibleHeight = " + visibleHeight + " , sarNum = " + sarNum + " , sarDen = " + sarDen);
                }
            });

            // Errors while building the media or attaching views are only logged, so the player
            // may exist without a working output.
            mediaPlayer.setVideoTrackEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        if(isCloudMode()) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Copies of the rate and player are taken before the thread starts, so stop or release
            // clearing the fields cannot change what the thread uses.
            int myRate = this.myRate;
            changeStatus(2);
            playCloudVideo();
            MediaPlayer player = mediaPlayer;
            // Plays, waits about a second, reports status 20, then reapplies any saved rate above
            // zero.
            new Thread(() -> {
                player.play();
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                changeStatus(20);
                if(myRate > 0) {
                    setRate(myRate);
                }
            }).start();
            return;
        }
        super.start();
    }

    @Override
    public void start(long timestamp) {
        // Does nothing in cloud mode; otherwise clears the external url so the base class plays
        // from its own source at the given time.
        if(isCloudMode()) {
            return;
        }
        setExternalLinksUrl("");
        super.start(timestamp);
    }



    @Override
    public void changeStatus(int status) {
        // Status -10000 is dropped and never reaches the superclass.
        if (status == -10000) {
            return;
        }
        super.changeStatus(status);
        // Any status with bit 4 set, such as 20 (16 + 4), schedules listener removal three seconds
        // later, so VLC resizing runs only during startup; 8 has no bit 4 and leaves it.
        if((status & 4) > 0) {
            try {
                if(vlcPlayerView != null) {
                    vlcPlayerView.postDelayed(() -> vlcPlayerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener), 3000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isPlayback() {
        return false;
    }

    public boolean isCloudMode() {
        return PlayerManager.getInstance().isCloudMode();
    }

    /**
     * 设置外部链接
     */
    @Override
    public void setExternalLinksUrl(String externalLinksUrl) {
        super.setExternalLinksUrl(externalLinksUrl);
        // An empty or null url turns external mode off, which sends setIjkPlayerAttr back to the
        // base settings.
        isExternalMode = !TextUtils.isEmpty(externalLinksUrl);
        url = externalLinksUrl;
    }

    @Override
    public void setIjkPlayerAttr() {
        // External links get start-on-prepared, no A/V start sync and packet buffering instead of
        // the base class options.
        if(isExternalMode) {
            IjkMediaPlayer player = getMediaPlayer();
            if(player != null) {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"start-on-prepared", 1);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"sync-av-start", 0);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"packet-buffering", 1);
            }
            return;
        }
        super.setIjkPlayerAttr();
    }

    @Override
    public void updateIjkPlayerAttr() {
        // Base options are applied first, then the external-link options are set again on top of
        // them.
        super.updateIjkPlayerAttr();
        if(isExternalMode) {
            try {
                IjkMediaPlayer player = getMediaPlayer();
                if (player != null) {
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "sync-av-start", 0);
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stop() {
        // The rate is cleared in both modes, so a later start will not reapply it.
        myRate = -1;
        if(isCloudMode()){
            if(vlcPlayerView != null) {
                vlcPlayerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            }
            // The player is stopped off the caller's thread, and status 8 is reported even if
            // stopping throws.
            new Thread(() -> {
                try {
                    if (null != mediaPlayer) {
                        mediaPlayer.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                changeStatus(8);
            }).start();
            return;
        }
        super.stop();
    }

    @Override
    public void switchSoundOn() {
        if(isCloudMode()) {
            // Restores full volume and reselects the audio track saved by switchSoundOff, then
            // sets flag 0x10 in the status.
            new Thread(() -> {
                if(mediaPlayer != null) {
                    mediaPlayer.setVolume(100);
                    if(!TextUtils.isEmpty(audioId)) {
                        // LibVLC 3 (the served version) selects audio tracks by int id.
                        mediaPlayer.setAudioTrack(Integer.parseInt(audioId));
                    }
                }
                changeStatus(getStatus() | 0x10);
            }).start();
            return;
        }
        super.switchSoundOn();
    }

    @Override
    public void switchSoundOff() {
        // Mutes, saves the current audio track id so switchSoundOn can restore it, unselects the
        // track, then clears flag 0x10.
        if(isCloudMode()) {
            new Thread(() -> {
                if(mediaPlayer != null) {
                    mediaPlayer.setVolume(0);
                    // LibVLC 3 (the served version) has no track objects: the audio track id is
                    // an int and -1 unselects it.
                    int track = mediaPlayer.getAudioTrack();
                    if(track != -1) {
                        audioId = String.valueOf(track);
                        mediaPlayer.setAudioTrack(-1);
                    }
                }
                changeStatus(getStatus() & ~(0x10));
            }).start();
            return;
        }
        super.switchSoundOff();
    }

    @Override
    public boolean isSoundOn() {
        if(isCloudMode()) {
            if(mediaPlayer != null) {
                // In cloud mode sound counts as on whenever volume is non-zero, whatever the track
                // selection.
                return mediaPlayer.getVolume() != 0;
            }
            return false;
        }
        return super.isSoundOn();
    }

    @Override
    public void takePhoto(File file) {
        if(isCloudMode()) {
            if(vlcPlayerView != null) {
                // Grabs the frame currently shown on the TextureView.
                Bitmap bitmap = vlcPlayerView.getBitmap();
                saveBitmapToFileVLC(bitmap, file);
            }
            return;
        }
        super.takePhoto(file);
    }

    /**
     * Writes the bitmap as JPEG at quality 100; failures are only logged and the stream is closed
     * in the finally block.
     */
    private void saveBitmapToFileVLC(Bitmap bitmap, File file) {
        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void seek(long timestamp) {
        // The timestamp goes straight to setTime, so it is a media position in milliseconds.
        if(isCloudMode()) {
            new Thread(() -> {
                if(mediaPlayer != null) {
                    mediaPlayer.setTime(timestamp);
                }
            }).start();
            return;
        }
        super.seek(timestamp);
    }

    @Override
    public void pause() {
        if(isCloudMode()) {
            new Thread(() ->{
                if(mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                // Flag 0x100 marks paused; rePlay clears it.
                changeStatus(getStatus() | 0x100);
            }).start();
            return;
        }
        super.pause();
    }

    @Override
    public void rePlay() {
        if(isCloudMode()) {
            new Thread(() -> {
                if(mediaPlayer != null) {
                    mediaPlayer.play();
                }
                // Clears the pause flag set by pause, whether or not a player exists.
                changeStatus(getStatus() & ~0x100);
            }).start();
            return;
        }
        super.rePlay();
    }

    @Override
    public void setRate(int rate) {
        if(isCloudMode()) {
            // Value 130 maps to half speed and any other value is used as the speed factor, so 2
            // gives 2.0x. After the change the position jumps 1000 ms ahead. The listener is told
            // the raw value even when no player exists.
            myRate = rate;
            new Thread(() -> {
                MediaPlayer player = mediaPlayer;
                if(rate == 130) {
                    if(player != null) {
                        player.setRate(0.5f);
                        player.setTime(player.getTime() + 1000);
                    }
                } else {
                    if(player != null) {
                        player.setRate(rate);
                        player.setTime(player.getTime() + 1000);
                    }
                }
                if (getOnInfoListener() != null) {
                    getOnInfoListener().rate(rate);
                }
            }).start();
            return;
        }
        super.setRate(rate);
    }

    @Override
    public void release() {
        // Releases the base player first and reports status 8 in both modes.
        super.release();
        myRate = -1;
        changeStatus(8);
        if(vlcPlayerView != null) {
            vlcPlayerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }

        if(mediaPlayer == null) {
            return;
        }

        // Fields are cleared on the calling thread so other methods see no player at once, while
        // the old instances are stopped and released on a background thread.
        final MediaPlayer player = mediaPlayer;
        final ILibVLC vlc = libVLC;
        mediaPlayer = null;
        libVLC = null;
        new Thread(() -> {
            try {
                vlc.release();
                player.stop();
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 设置指定播放器内核属性
     */
    @Override
    public void onInitMediaPlayer(IjkMediaPlayer mediaPlayer) {
        super.onInitMediaPlayer(mediaPlayer);
        // Sets skip_loop_filter to 0 in the codec category after the base initialisation, so the
        // loop filter is not skipped.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0);
    }

}
