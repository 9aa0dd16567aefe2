/*
 * Extends the HS media player with per-slot state tracking, local recording and snapshots, and
 * keeps that state in the app's runtime and main databases. The constructor registers listeners on
 * the base player. The state-change listener is the hub: it decodes the status bit mask into
 * PlayerState, updates the PlayerStatusInfo and PlayData rows for this play type and position, and
 * triggers cover snapshots and video saves. Public controls for stream, rate, seek, talk, record
 * and pause check the same bit mask. Playback changes are applied by stop() followed by
 * start(search start time), and snapshots and recordings become MediaData rows announced by local
 * broadcast.
 */
package com.taltator.ibpct.play;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.fenlenia.lsplat.btv.player.ls.MyZoomTextureView;
import com.fenlenia.lsplat.hsplayer.HSMediaPlayer;
import com.fenlenia.lsplat.hsplayer.IDevice;
import com.fenlenia.lsplat.hsplayer.IPlayer;
import com.fenlenia.lsplat.hsplayer.PlayerIml;
import com.fenlenia.lsplat.hsplayer.TVideoFile;
import com.mellaza.player.protocol.LSPrivateProtocolIml;
import com.taltator.ibpct.R;
import com.taltator.ibpct.device.IDeviceConfig;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.AppRuntimeDatabase;
import com.taltator.ibpct.model.room.entity.LocalDeviceInfo;
import com.taltator.ibpct.model.room.entity.MediaData;
import com.taltator.ibpct.player.HsDevice;
import com.taltator.ibpct.player.PlayData;
import com.taltator.ibpct.player.PlayerConfig;
import com.taltator.ibpct.player.PlayerManager;
import com.taltator.ibpct.player.iml.LivePlayerIml;
import com.taltator.ibpct.tools.FileManager;
import com.taltator.ibpct.tools.KLog;
import com.taltator.ibpct.worker.DeviceSDKWork;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.videolan.libvlc.PlaybackPlayerIml;

public class MyPlayer extends HSMediaPlayer {
    public static final String H264_FILE = ".h264";
    /**
     * File-name suffixes: snapshots are named by a millisecond timestamp (or device id plus
     * channel for cover images) followed by IMG_FILE, and recordings by their start time followed
     * by MP4_FILE.
     */
    public static final String IMG_FILE = ".jpeg";
    public static final String MP4_FILE = ".mp4";

    private HsDevice device;
    /**
     * Set by setDataSource. Value 2 selects the start-from-search-time path and is the only type
     * allowed to change rate, play time or file type; any other value is passed to the base player
     * as 1.
     */
    private int playType;
    /**
     * Absolute path of the recording in progress. recordAction sets it, and saveVideo or
     * saveVideo2 clear it after storing a MediaData row, so an empty value means there is nothing
     * to save.
     */
    public String recordFilePath;

    /**
     * Remembers that sound was on when a rate other than 1 muted it, so returning to rate 1 turns
     * sound back on only in that case.
     */
    public boolean saveVolumeStatus = false;

    /**
     * Shared by the listeners and the control methods. playState holds the latest status bit mask,
     * and most public methods check it before acting.
     */
    private final PlayerState playerState = new PlayerState();

    /**
     * Keys this player's rows in the runtime tables (PlayData, PlayerStatusInfo, play notify
     * item); it is -1 until a position is given.
     */
    private int position = -1;
    private int seekDirection = 0;
    private long seekTargetTime = 0;

    private long startTimeDisable = 0;
    /**
     * Time the pause began; on resume the gap is added to startRecordTime so the recording clock
     * leaves out the paused span.
     */
    private long startPauseTime = 0;
    /**
     * Frame captured just before pausing. It is written on a worker thread and read by
     * screenshot() on the caller's thread, hence volatile; it is cleared and the file deleted on
     * resume.
     */
    private volatile String pauseFilePath = "";

    /**
     * Player built by createPlayer for the two known SDK names; it keeps its previous value when
     * the base class builds the player.
     */
    private PlayerIml surePlayer;

    /**
     * True from openTalk or openNVRCall until the matching stop call or stop(); while set,
     * changeStream and setStream do nothing.
     */
    private boolean isTalking = false;

    /**
     * Row describing this slot; it is re-inserted into the runtime database on every status change
     * and on setPosition.
     */
    private final PlayData playData;

    /**
     * Listeners are attached before any data source is set. The scaling mode is read from the
     * stored PlayerConfig on a background thread, keeping the database read off the caller. A
     * stored mode 0 maps to 1 and any other to 2, and nothing changes when no config is stored.
     */
    public MyPlayer(int position) {
        this.position = position;
        playData = new PlayData();
        playData.setPosition(position);
        setListener();
        new Thread(() -> {
            PlayerConfig playerConfig = AppDatabaseIml.getInstance().getAppDatabase().playerConfigDao().query();
            if (playerConfig != null) {
                if (playerConfig.getVideoScalingMode() == 0) {
                    setVideoScalingMode(1);
                } else {
                    setVideoScalingMode(2);
                }
            }

        }).start();

    }

    public PlayerState getPlayerState() {
        return playerState;
    }

    /**
     * Unlike the constructor, this writes the PlayData row at once, on the calling thread.
     */
    public void setPosition(int position) {
        this.position = position;
        playData.setPosition(position);
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().playRuntimeDao().insertPlayData(playData);
    }

    public HsDevice getDevice() {
        return device;
    }

    String getTitle() {
        if (device == null) {
            return "";
        }
        return device.getDeviceName();
    }

    /**
     * Fills playData from the device before delegating; the cast requires the device to be an
     * HsDevice. The base player only ever receives 1 or 2: playType 3 becomes 1, and 2 stays 2.
     */
    @Override
    public boolean setDataSource(IDevice iDevice, int playType) {
        this.device = (HsDevice) iDevice;
        this.playType = playType;

        playData.setPlayType(playType);
        playData.setTitle(this.device.getDeviceName());
        playData.setDeviceId(iDevice.hsPlayerDevicePlatformId());
        playData.setChannel(this.device.getChannel());
        playData.setSource(this.device.getSource());
        KLog.d("setDataSource debug channel list ch = " + iDevice.hsPlayerDeviceChannel());
        return super.setDataSource(iDevice, playType != 2 ? 1 : 2);
    }

    private IDeviceConfig deviceConfig;

    public void setDeviceConfig(IDeviceConfig deviceConfig) {
        this.deviceConfig = deviceConfig;
    }

    public String getDeviceName() {
        if (device == null) {
            return "";
        }
        return device.getDeviceName();
    }

    public void setVrStatus(boolean status) {
        if (device != null) {
            device.setShouldUseVrMode(status);
        }
    }

    /**
     * Takes a cover image for the device channel while video is showing and records its path in
     * the device tables. It runs on the background thread started by the state listener.
     */
    private void screenshotWhenOnRenderedFirstFrame() {
        if (!isPlaying()) {
            return;
        }
        long current = System.currentTimeMillis();
        String dir = FileManager.getCacheFileDir();
        String fileName = getDevice().getDeviceId() + "_" + getDevice().hsPlayerDeviceChannel();
        String fileName1 = fileName + "_" + 1;
        String fileName2 = fileName + "_" + 2;
        File file = new File(dir, fileName1 + IMG_FILE);
        File file2 = new File(dir, fileName2 + IMG_FILE);
        // Two cache slots are used alternately: write into the missing or the older one
        File shouldUseFile;
        // For example, if _1 was written after _2, _2 is overwritten next; if only _1 exists, _2
        // is used; if neither exists, _1 is used.
        if (file.exists() && file2.exists()) {
            shouldUseFile = file.lastModified() > file2.lastModified() ? file2 : file;
        } else if (file.exists()) {
            shouldUseFile = file2;
        } else {
            shouldUseFile = file;
        }
        takePhoto(shouldUseFile);
        // Only images larger than 100 KiB are stored as the device picture; smaller captures stay
        // in the cache file but are not referenced.
        if (device != null && shouldUseFile.length() > 100 * 1024) {
            String deviceId = getDevice().hsPlayerDevicePlatformId();
            int channel = getDevice().hsPlayerDeviceChannel();
            AppDatabaseIml.getInstance().getAppRuntimeDatabase().deviceAllDao().setDeviceLocalPic(deviceId, channel, shouldUseFile.getAbsolutePath());
            // With no IP, the image also becomes the device and channel alarm picture, and goes to
            // the local device table only when a serial-number device entry exists. With an IP it
            // always goes to the local device table.
            if (TextUtils.isEmpty(device.hsPlayerDeviceIP())) {
                if (AppDatabaseIml.getInstance().getAppDatabase().deviceDao().querySNDevice(deviceId) != null) {
                    setDeviceLocalPic(deviceId, channel, shouldUseFile.getAbsolutePath());
                }
                AppDatabaseIml.getInstance().getAppDatabase().deviceDao().updateDeviceAlarmPic(deviceId, shouldUseFile.getAbsolutePath());
                AppDatabaseIml.getInstance().getAppDatabase().deviceDao().updateChannelAlarmPic(deviceId, channel, shouldUseFile.getAbsolutePath());
            } else {
                setDeviceLocalPic(deviceId, channel, shouldUseFile.getAbsolutePath());
            }
        }

    }

    /**
     * Updates the local device row for the id and channel if one exists, otherwise inserts a new
     * row, so each call performs one write.
     */
    private void setDeviceLocalPic(String id, int channel, String picPath) {
        LocalDeviceInfo localDeviceInfo = AppDatabaseIml.getInstance().getAppDatabase().deviceDao()
                .queryLocalDeviceInfo(id, channel);
        if (localDeviceInfo != null) {
            AppDatabaseIml.getInstance().getAppDatabase().deviceDao()
                    .updateLocalDeviceAlarmPic(id, channel, picPath);
        } else {
            localDeviceInfo = new LocalDeviceInfo();
            localDeviceInfo.deviceId = id;
            localDeviceInfo.channel = channel;
            localDeviceInfo.localDeviceAlarmPic = picPath;
            AppDatabaseIml.getInstance().getAppDatabase().deviceDao().insertLocalDevice(localDeviceInfo);
        }
    }

    /**
     * Builds a JSON request for the device's capability endpoint and queues it through WorkManager
     * to DeviceSDKWork, keyed by device id. Channel fields are sent zero-based, so device channel
     * 1 is sent as 0. A JSON error is only printed, and the request is still queued with whatever
     * fields were set.
     */
    private void requestDeviceLocalCapability() {
        JSONObject object = new JSONObject();
        try {
            JSONObject param = new JSONObject();
            param.put("url", "/api/system/capability");
            param.put("action", "get");
            param.put("code", "0");
            JSONObject data = new JSONObject();
            param.put("data", data);
            object.put("httpSDKParam", param);
            object.put("cmd", "cmd_get_param");
            object.put("device_id", getDevice().getDeviceId());
            object.put("channel_id", getDevice().getChannel() - 1);
            object.put("channel", getDevice().getChannel() - 1);
            object.put("dev_username", getDevice().getAccount());
            object.put("dev_passwd", getDevice().getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        OneTimeWorkRequest task = new OneTimeWorkRequest.Builder(DeviceSDKWork.class)
                .setInputData(new Data.Builder().putString("device_id_key", device.getDeviceId())
                        .putString("req_key", object.toString())
                        .build()).build();
        WorkManager.getInstance(Repository.getInstance().getContext()).enqueue(task);
    }

    /**
     * Stamps the current wall-clock time as the change marker for this play type in the runtime
     * player table.
     */
    private void notifyStatusChanged() {
        long current = System.currentTimeMillis();
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().notifyStatusChanged(playType, current);
    }

    private void setListener() {
        // After the first frame, devices of type 1 that have a stored capability entry get a
        // capability request. The check runs on a new thread because it queries the database.
        addOnRenderedFirstFrameListener(new IPlayer.OnRenderedFirstFrameListener() {
            @Override
            public void onRenderedFirstFrame() {
                new Thread(() -> {
                    if (getDevice().getDeviceType() == 1 && AppDatabaseIml.getInstance().getAppDatabase().deviceDao().queryDeviceCapability2(getDevice().getDeviceId()) != null) {
                        requestDeviceLocalCapability();
                    }
                }).start();
            }
        });
        addOnPlayerStateChangedListener(new IPlayer.OnPlayerStateChangedListener() {
            // Becomes true on the first status with bit 4 and is never reset by this listener, so
            // once video has been seen the no-video image stays hidden for later statuses.
            private boolean hasVideo = false;

            @Override
            public void onPlayerStateChange(int status) {
                KLog.d("debug play data state = " + status);
                // The previous mask is kept so that transitions can be detected, such as first
                // video, recording start and recording end.
                int oldStatus = playerState.playState;
                playerState.playState = status;
                AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
                // May be null; in that case only the status column is updated further down.
                PlayerStatusInfo playerStatusInfo = appRuntimeDatabase.devicePlayerDao().queryPlayerStatusInfo(playType, position);
                // Bits 1 or 8 reset the stream capabilities, file list, record start, rate and
                // playback progress for the next session.
                if ((status & 1) > 0 || (status & 8) > 0) {
                    playerState.fluencySupport = 0;
                    playerState.bdSupport = 0;
                    playerState.hdSupport = 0;
                    playerState.highPpdChSupport = 0;
                    playerState.tVideoFiles = null;

                    playerState.startRecordTime = 0;
                    playerState.playbackTimeProcess = 0;
                    playerState.currentRate = 1;
                }
                // Bit 2 (the loading bit read by isLoading) clears earlier errors and the center
                // text. Bit 4 (playing) clears the text and, for play type 1, takes a cover
                // snapshot only on the transition into playing.
                if ((status & 2) > 0) {
                    playerState.playError = 0;
                    playerState.ctrlError = 0;
                    if (playerStatusInfo != null) {
                        playerStatusInfo.centerText = "";
                    }
                } else if ((status & 4) > 0) {
                    hasVideo = true;
                    if (playerStatusInfo != null) {
                        playerStatusInfo.centerText = "";
                    }
                    if ((oldStatus & 4) == 0 && playType == 1) {
                        // Waits 500 ms before capturing; the capture is skipped if playing has
                        // stopped by then.
                        new Thread(() -> {
                            try {
                                Thread.sleep(500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            screenshotWhenOnRenderedFirstFrame();
                        }).start();
                    }


                }
                // Bits 0x20 and 0x80 (toggled by talk and nvrTalk) share one talk timer. It starts
                // when either bit becomes set while neither was set before, and resets to 0 when
                // both are clear.
                if ((status & 0x20) > 0 || (status & 0x80) > 0) {
                    if ((oldStatus & 0x20) == 0 && (oldStatus & 0x80) == 0) {
                        playerState.startTalkTime = System.currentTimeMillis();
                    }
                }
                if ((status & 0x20) == 0 && (status & 0x80) == 0) {
                    playerState.startTalkTime = 0;
                }
                // When bit 0x40 (recording) turns on, both record clocks start; playerState's
                // value is kept if recordAction already set it.
                if ((status & 0x40) > 0) {
                    if ((oldStatus & 0x40) == 0) {
                        if (playerStatusInfo != null) {
                            playerStatusInfo.startRecordTime = System.currentTimeMillis();
                        }
                        if (playerState.startRecordTime == 0) {
                            playerState.startRecordTime = System.currentTimeMillis();
                        }

                    }
                }
                // When recording turns off, saveVideo(false) stores the file without another
                // stopRecord call, since the status already reports recording off.
                if ((status & 0x40) == 0) {
                    playerState.startRecordTime = 0;
                    if ((oldStatus & 0x40) > 0) {
                        saveVideo(false);
                    }
                }
                playerState.isShouldNotify = true;

                // shouldShowNoVideoImage is set to 1 when neither the old nor the new status has
                // bit 4, but hasVideo overrides it to 0 once any video has been seen.
                if (playerStatusInfo != null) {
                    playerStatusInfo.status = status;
                    playerStatusInfo.title = getDevice().getDeviceName();
                    playerStatusInfo.deviceId = getDevice().getDeviceId();
                    playerStatusInfo.channel = getDevice().getChannel();
                    if (((oldStatus & 4) == 0) && ((status & 4) == 0)) {
                        playerStatusInfo.shouldShowNoVideoImage = 1;
                    }
                    if (hasVideo) {
                        playerStatusInfo.shouldShowNoVideoImage = 0;
                    }
                    appRuntimeDatabase.devicePlayerDao().insert(playerStatusInfo);
                } else {
                    appRuntimeDatabase.devicePlayerDao().changePlayStatus(playType, position, status);
                }
                // PlayData is written on every status change, whether or not a status row exists.
                playData.setPlayStatus(status);
                appRuntimeDatabase.playRuntimeDao().insertPlayData(playData);

            }
        });

        addOnInfoListener(new IPlayer.OnInfoListener() {

            @Override
            public void liveStreamInfo(int fluencySupport, int bdSupport, int hdSupport, int highPpdChSupport) {
                playerState.fluencySupport = fluencySupport;
                playerState.bdSupport = bdSupport;
                playerState.hdSupport = hdSupport;
                playerState.highPpdChSupport = highPpdChSupport;
                playerState.isShouldNotify = true;
            }

            @Override
            public void liveCurrentStreamInfo(int sid) {
                playerState.currentStreamValue = sid;
                playerState.isShouldNotify = true;
            }

            @Override
            public void playbackSearchRecordFiles(List<TVideoFile> list) {
                // A fresh list replaces the old one, so a null result still becomes an empty,
                // non-null list.
                playerState.tVideoFiles = new ArrayList<>();
                if (list != null) {
                    playerState.tVideoFiles.addAll(list);
                }
                playerState.isShouldNotify = true;
            }

            @Override
            public void playbackProcess(long processTime) {
                PlayNotify playNotify = AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().queryPlayNotifyItem(playType);
                if (playNotify == null) {
                    return;
                }
                if (playNotify.position != position) {
                    return;
                }
                AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().notifyStatusChanged(playType, processTime);

            }

            @Override
            public void rate(int newRate) {
                playerState.currentRate = newRate;
                playerState.isShouldNotify = true;
            }

        });

        addOnErrorListener(new IPlayer.OnErrorListener() {

            @Override
            public void onError(IPlayer iPlayer, int playError, int ctrlError) {
                // The last error codes are kept even when they are zero; only a non-zero playError
                // replaces the center text.
                playerState.playError = playError;
                playerState.ctrlError = ctrlError;
                if (playError != 0) {
                    AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
                    PlayerStatusInfo playerStatusInfo = appRuntimeDatabase.devicePlayerDao().queryPlayerStatusInfo(playType, position);
                    if (playerStatusInfo != null) {
                        playerStatusInfo.centerText = errorCode2HumanReadable(playError);
                        appRuntimeDatabase.devicePlayerDao().insert(playerStatusInfo);
                    }
                }
                // Codes 402 and 702 are also broadcast locally, together with this position.
                if (playError == 402 || playError == 702) {
                    Intent intent = new Intent("com.hs.player.ERROR_ACTION");
                    intent.putExtra("play_error_value", playError);
                    intent.putExtra("play_position", position);
                    LocalBroadcastManager.getInstance(Repository.getInstance().getContext()).sendBroadcast(intent);
                }
            }
        });

        addOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IPlayer iPlayer) {
            }
        });
        addOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IPlayer iPlayer, int width, int height) {

            }
        });
    }

    /**
     * Maps a play error to a string resource. 425 and 10022 share one text, and every other code,
     * including 702, falls back to the connection-failed text.
     */
    private String errorCode2HumanReadable(int code) {
        if (code == 425) {
            return Repository.getInstance().getContext().getString(R.string.player_error_425);
        }
        if (code == 403) {
            return Repository.getInstance().getContext().getString(R.string.player_error_403);
        }
        if (code == 402) {
            return Repository.getInstance().getContext().getString(R.string.player_error_402);
        }
        if (code == 10022) {
            return Repository.getInstance().getContext().getString(R.string.player_error_425);
        }
        return Repository.getInstance().getContext().getString(R.string.player_error_connect_failed);
    }

    /**
     * A failure while starting is printed and followed by stop(), which detaches gesture listeners
     * and clears the slot's runtime row.
     */
    @Override
    public void start() {
        try {
            super.start();
        } catch (Exception e) {
            e.printStackTrace();
            stop();

        }
    }

    /**
     * Clears the file list and progress before a timed start, so no playback data from the
     * previous run remains.
     */
    @Override
    public void start(long processTime) {
        playerState.tVideoFiles = null;
        playerState.playbackTimeProcess = 0;
        try {
            super.start(processTime);
        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }

    /**
     * Order matters: an active recording is stored and stopped before the base stop, the zoom
     * view's gesture listeners are detached, and the slot's runtime row is cleared last. An
     * exception from the base stop is printed and does not prevent the cleanup that follows.
     */
    @Override
    public void stop() {
        isTalking = false;

        if ((playerState.playState & 0x40) > 0) {
            saveVideo2();
        }
        try {
            View playView = getPlayView();
            if (playView instanceof MyZoomTextureView) {
                ((MyZoomTextureView) playView).setSimpleOnGestureListener(null);
                ((MyZoomTextureView) playView).setOnScaleGestureListener(null);
            }
            super.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        playerState.tVideoFiles = null;
        playerState.playbackTimeProcess = 0;
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().playRuntimeDao().clearPosition(playData.getPosition());
    }

    /**
     * Stores the finished recording as a MediaData row of type 2 on the calling thread, then
     * broadcasts it. It is synchronized with saveVideo2, so the path is consumed once: a second
     * caller sees an empty path and returns.
     */
    private synchronized void saveVideo(boolean needStopRecord) {
        if (TextUtils.isEmpty(recordFilePath)) {
            return;
        }
        MediaData mediaData = new MediaData();
        mediaData.setUserId(Repository.getInstance().getCurrentLoginUserId());
        mediaData.setChannel(getDevice().hsPlayerDeviceChannel());
        mediaData.setDeviceId(getDevice().hsPlayerDevicePlatformId());
        mediaData.setTime(System.currentTimeMillis());
        mediaData.setName(getTitle());
        mediaData.setFilePath(recordFilePath);
        mediaData.setSource("local-player");
        mediaData.setMediaType(2);
        AppDatabaseIml.getInstance().getAppDatabase().mediaDao().insert(mediaData);
        playerState.startRecordTime = 0;
        recordFilePath = "";
        if (needStopRecord) {
            stopRecord();
        }
        notifyMediaDataChanged(mediaData.getFilePath(), false);
    }


    /**
     * Used by stop(). It clears the path and calls stopRecord synchronously, moving only the
     * database insert to a new thread, so the broadcast can arrive before the row exists.
     */
    private synchronized void saveVideo2() {
        if (TextUtils.isEmpty(recordFilePath)) {
            return;
        }
        MediaData mediaData = new MediaData();
        mediaData.setUserId(Repository.getInstance().getCurrentLoginUserId());
        mediaData.setChannel(getDevice().hsPlayerDeviceChannel());
        mediaData.setDeviceId(getDevice().hsPlayerDevicePlatformId());
        mediaData.setTime(System.currentTimeMillis());
        mediaData.setName(getTitle());
        mediaData.setFilePath(recordFilePath);
        mediaData.setSource("local-player");
        mediaData.setMediaType(2);
        playerState.startRecordTime = 0;
        recordFilePath = "";
        stopRecord();
        new Thread(() -> {
            AppDatabaseIml.getInstance().getAppDatabase().mediaDao().insert(mediaData);
        }).start();
        notifyMediaDataChanged(mediaData.getFilePath(), false);
    }

    @Override
    public void release() {
        try {
            super.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PlayerIml getSurePlayer() {
        return surePlayer;
    }

    /**
     * Matches by substring, checking the live name first. Names containing neither fall through to
     * the base class and leave surePlayer unchanged.
     */
    @Override
    public PlayerIml createPlayer(String playerSDKName) {
        if (playerSDKName.contains("LSLivePlayer")) {
            surePlayer = new LivePlayerIml();
            return surePlayer;
        }
        if (playerSDKName.contains("LSPlaybackPlayer")) {
            surePlayer = new PlaybackPlayerIml();
            return surePlayer;
        }
        return super.createPlayer(playerSDKName);
    }


    /**
     * Toggles between stream 0 and 1; any current value other than 0 goes to 0. Other play types
     * switch and then restart. Type 2 stops first, leaves device types 1 and 17 unchanged,
     * restores the last playback position and restarts from the search start time.
     */
    public void changeStream() {
        if (isTalking) {
            return;
        }
        int sid = playerState.currentStreamValue == 0 ? 1 : 0;
        if (playType != 2) {
            switchStream(sid);
            stop();
            start();
            return;
        }
        int deviceType = getDevice().hsPlayerDeviceType();
        if (deviceType == 1 || deviceType == 17) {
            return;
        }
        stop();
        switchStream(sid);
        // Only a positive stored playback time is carried over, so a restart with no progress
        // begins at the search start.
        if (playerState.playbackProcessTime > 0) {
            device.setPlayTime(playerState.playbackProcessTime);
        }
        start(playerState.playbackSearchStartTime);
    }

    /**
     * Same flow as changeStream with an explicit id; it does nothing when that id is already
     * current.
     */
    public void setStream(int sid) {
        if (isTalking) {
            return;
        }
        if (playerState.currentStreamValue == sid) {
            return;
        }
        if (playType != 2) {
            switchStream(sid);
            stop();
            start();
            return;
        }
        int deviceType = getDevice().hsPlayerDeviceType();
        if (deviceType == 1 || deviceType == 17) {
            return;
        }
        stop();
        switchStream(sid);
        if (playerState.playbackProcessTime > 0) {
            device.setPlayTime(playerState.playbackProcessTime);
        }
        start(playerState.playbackSearchStartTime);
    }

    /**
     * Acts only for type 2, while playing, and when the rate differs. Leaving rate 1 mutes if
     * sound was on; returning to 1 unmutes only if the mute was done here. playbackTimeProcess
     * records when the rate changed.
     */
    public void changedRate(int newRate) {
        if (playType != 2) {
            return;
        }
        if ((playerState.playState & 4) <= 0) {
            return;
        }
        if (newRate == playerState.currentRate) {
            return;
        }
        if (newRate != 1) {
            saveVolumeStatus = (playerState.playState & 0x10) > 0;
            if (saveVolumeStatus) {
                switchSoundOff();
            }
        } else {
            if (saveVolumeStatus) {
                saveVolumeStatus = false;
                switchSoundOn();

            }
        }
        playerState.playbackTimeProcess = System.currentTimeMillis();
        setRate(newRate);
    }

    /**
     * Unlike changedRate it has no play-type or state checks, and a rate other than 1 also ends an
     * active recording on a new thread before muting.
     */
    public void setRateIml(int newRate) {
        if (newRate != 1) {
            if ((playerState.playState & 0x40) > 0) {
                new Thread(() -> saveVideo(true)).start();
            }
            saveVolumeStatus = (playerState.playState & 0x10) > 0;
            if (saveVolumeStatus) {
                switchSoundOff();
            }
        } else {
            if (saveVolumeStatus) {
                saveVolumeStatus = false;
                switchSoundOn();
            }
        }
        playerState.playbackTimeProcess = System.currentTimeMillis();
        setRate(newRate);
    }

    /**
     * An active recording is ended first through recordAction, which stores it. When bit 0x100 is
     * set the player resumes; otherwise a frame is captured and the player is paused on a worker
     * thread.
     */
    public void reStartOrPause() {
        if (playerState.isRecording()) {
            recordAction();
        }
        if (playType != 2) {
            return;
        }
        if ((playerState.playState & 4) <= 0) {
            return;
        }
        if ((playerState.playState & 0x100) > 0) {
            long current = System.currentTimeMillis();
            if ((playerState.playState & 0x40) > 0) {
                // Shifts the record start by the pause length. For example, started at 10 000,
                // paused at 20 000 and resumed at 25 000 gives 15 000, so elapsed time at resume
                // reads 10 s, not 15 s.
                playerState.startRecordTime = playerState.startRecordTime + (current - startPauseTime);
            }
            startPauseTime = 0;
            String path = pauseFilePath;
            pauseFilePath = "";
            new Thread(() -> {
                if (!TextUtils.isEmpty(path)) {
                    new File(path).delete();
                }
            }).start();
            rePlay();
        } else {
            // The pause frame is written before pause(), so screenshot() can copy it while paused;
            // pauseFilePath is set only after takePhoto returns.
            new Thread(() -> {
                String dir = FileManager.getMediaImgDir(1);
                long currentTime = System.currentTimeMillis();
                File file = new File(dir, currentTime + IMG_FILE);
                takePhoto(file);
                pauseFilePath = file.getAbsolutePath();
                startPauseTime = System.currentTimeMillis();
                pause();
            }).start();

        }
    }

    /**
     * Drops the protocol session for the device so the restart opens a new one with the new
     * password; start is called without a preceding stop.
     */
    public void changeDevicePassword(String newPassword) {
        if (device == null) {
            return;
        }
        LSPrivateProtocolIml.hsPlayerDeleteSession(device.hsPlayerDevicePlatformId());
        device.setPassword(newPassword);
        if (playType == 2) {
            start(playerState.playbackSearchStartTime);
        } else {
            start();
        }
    }

    /**
     * Sets the device search window to the whole local day of processTime and the play time to
     * processTime, then restarts. For example, 14:30 searches from 00:00:00 to 23:59:59 of that
     * day. Milliseconds are not cleared, so both bounds keep the original time's millisecond part.
     */
    public void changePlayTime(long processTime) {
        if (processTime == 0) {
            return;
        }
        if (device == null) {
            return;
        }
        if (playType != 2) {
            return;
        }
        playerState.playbackSearchStartTime = processTime;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(processTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long temp = calendar.getTimeInMillis();
        getDevice().setSearchStartTime(temp);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        getDevice().setSearchEndTime(calendar.getTimeInMillis());
        getDevice().setPlayTime(processTime);
        stop();
        start(playerState.playbackSearchStartTime);
    }

    /**
     * Stores the file type both in PlayerState and on the device, then restarts playback from the
     * search start.
     */
    public void changePlaybackType(int newType) {
        if (playType != 2) {
            return;
        }
        if (device == null) {
            return;
        }
        playerState.currentPlaybackFileType = newType;
        device.setFileType(newType);
        stop();
        start(playerState.playbackSearchStartTime);
    }

    /**
     * Ignores 0 and any state that is not playing. Direction is +1 when the target is after the
     * current playback time and -1 otherwise, so an equal time counts as backward. The target and
     * the request time are stored before seeking.
     */
    public void seekTime(long processTime) {
        if ((playerState.playState & 4) <= 0) {
            return;
        }
        if (processTime == 0) {
            return;
        }
        if (processTime > playerState.playbackProcessTime) {
            seekDirection = 1;
        } else {
            seekDirection = -1;
        }
        seekTargetTime = processTime;
        playerState.playbackTimeProcess = System.currentTimeMillis();
        playerState.playbackTimeProcessSum = processTime;
        seek(processTime);
    }

    /**
     * Sound counts as on only while playing.
     */
    public boolean isVolumeStatus() {
        return (playerState.playState & 4) > 0 && (playerState.playState & 0x10) > 0;
    }

    public void volume() {
        if ((playerState.playState & 4) <= 0) {
            return;
        }
        if (((playerState.playState & 0x10) > 0)) {
            switchSoundOff();
        } else {
            switchSoundOn();
        }
    }

    /**
     * Toggles talk on bit 0x20, and only while playing.
     */
    public void talk() {
        if ((playerState.playState & 4) <= 0) {
            return;
        }
        if ((playerState.playState & 0x20) > 0) {
            stopTalk();
        } else {
            openTalk();
        }
    }

    /**
     * isTalking is cleared before the check, so stream changes are unblocked even when no talk was
     * active.
     */
    @Override
    public void stopTalk() {
        isTalking = false;
        if ((playerState.playState & 0x20) == 0) {
            return;
        }
        super.stopTalk();


    }

    /**
     * isTalking is set before the base call, so stream changes are blocked from this point.
     */
    @Override
    public void openTalk() {
        isTalking = true;
        super.openTalk();
    }

    @Override
    public void openNVRCall() {
        isTalking = true;
        super.openNVRCall();
    }

    @Override
    public void stopNVRCall() {
        isTalking = false;
        if ((playerState.playState & 0x80) == 0) {
            return;
        }
        super.stopNVRCall();
    }

    /**
     * Same toggle as talk, using bit 0x80 and the NVR call methods.
     */
    public void nvrTalk() {
        if ((playerState.playState & 4) <= 0) {
            return;
        }
        if ((playerState.playState & 0x80) > 0) {
            stopNVRCall();
        } else {
            openNVRCall();
        }
    }

    /**
     * Starts or stops a local MP4 recording while playing; the file is named by the start time in
     * the media video directory. Stopping stores it through saveVideo(true), which also calls
     * stopRecord.
     */
    public void recordAction() {
        if ((playerState.playState & 4) <= 0) {
            return;
        }
        if ((playerState.playState & 0x40) > 0) {
            saveVideo(true);
            recordFilePath = "";
        } else {
            playerState.startRecordTime = System.currentTimeMillis();
            String dir = FileManager.getMediaVideoDir(1);
            File file = new File(dir, playerState.startRecordTime + MP4_FILE);
            recordFilePath = file.getAbsolutePath();
            startRecord(file);
        }
    }

    /**
     * While paused with a saved pause frame, copies that frame instead of capturing. Files.copy
     * needs API 26, so older versions use FileManager.copyFile. If the copy fails, it falls
     * through to a live capture when playing, and returns null when neither applies.
     */
    public File screenshot() {
        if ((playerState.playState & 0x100) > 0 && !TextUtils.isEmpty(pauseFilePath)) {
            String dir = FileManager.getMediaImgDir(1);
            long currentTimeMillis = System.currentTimeMillis();
            File file = new File(dir, currentTimeMillis + IMG_FILE);
            if (Build.VERSION.SDK_INT >= 26) {
                try {
                    Files.copy(Paths.get(pauseFilePath), Paths.get(file.getAbsolutePath()), StandardCopyOption.REPLACE_EXISTING);
                    MediaData mediaData = new MediaData();
                    mediaData.setUserId(Repository.getInstance().getCurrentLoginUserId());
                    mediaData.setName(getTitle());
                    mediaData.setFilePath(file.getAbsolutePath());
                    mediaData.setMediaType(1);
                    mediaData.setTime(currentTimeMillis);
                    mediaData.setDeviceId(getDevice().hsPlayerDevicePlatformId());
                    mediaData.setChannel(getDevice().hsPlayerDeviceChannel());
                    mediaData.setSource("local-player");
                    AppDatabaseIml.getInstance().getAppDatabase().mediaDao().insert(mediaData);
                    notifyMediaDataChanged(file.getAbsolutePath(), true);
                    return file;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    FileManager.copyFile(new File(pauseFilePath), file);
                    MediaData mediaData = new MediaData();
                    mediaData.setUserId(Repository.getInstance().getCurrentLoginUserId());
                    mediaData.setName(getTitle());
                    mediaData.setFilePath(file.getAbsolutePath());
                    mediaData.setMediaType(1);
                    mediaData.setTime(currentTimeMillis);
                    mediaData.setDeviceId(getDevice().hsPlayerDevicePlatformId());
                    mediaData.setChannel(getDevice().hsPlayerDeviceChannel());
                    mediaData.setSource("local-player");
                    AppDatabaseIml.getInstance().getAppDatabase().mediaDao().insert(mediaData);
                    notifyMediaDataChanged(file.getAbsolutePath(), true);
                    return file;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Live capture: the MediaData row of type 1 is inserted right after takePhoto returns, and
        // the image is broadcast.
        if ((playerState.playState & 4) > 0) {
            String dir = FileManager.getMediaImgDir(1);
            long currentTimeMillis = System.currentTimeMillis();
            File file = new File(dir, currentTimeMillis + IMG_FILE);
            takePhoto(file);
            MediaData mediaData = new MediaData();
            mediaData.setUserId(Repository.getInstance().getCurrentLoginUserId());
            mediaData.setName(getTitle());
            mediaData.setFilePath(file.getAbsolutePath());
            mediaData.setMediaType(1);
            mediaData.setTime(currentTimeMillis);
            mediaData.setDeviceId(getDevice().hsPlayerDevicePlatformId());
            mediaData.setChannel(getDevice().hsPlayerDeviceChannel());
            mediaData.setSource("local-player");
            AppDatabaseIml.getInstance().getAppDatabase().mediaDao().insert(mediaData);
            notifyMediaDataChanged(file.getAbsolutePath(), true);
            return file;
        }
        return null;
    }

    @Override
    public void ptz(int bl, int action) {
        super.ptz(bl, action);
    }

    /**
     * Does nothing without a device, or while playing or loading. Type 2 resumes with plain
     * start() only in cloud mode with an existing playback media player; otherwise it starts from
     * the search time. The cast requires surePlayer to be a PlaybackPlayerIml for type 2.
     */
    public void play() {
        if (device == null) {
            return;
        }
        if (isPlaying() || isLoading()) {
            return;
        }
        if (playType == 2) {
            if (PlayerManager.getInstance().isCloudMode() && (((PlaybackPlayerIml) getSurePlayer()).getMediaPlayer() != null)) {
                start();
            } else {
                start(playerState.playbackSearchStartTime);
            }
        } else {
            start();
        }
    }

    public boolean isPlaying() {
        return (playerState.playState & 4) > 0;
    }

    public boolean isLoading() {
        return (playerState.playState & 2) > 0;
    }

    /**
     * media_type is 1 for images and 2 for videos, matching the MediaData types set in this class.
     */
    private void notifyMediaDataChanged(String path, boolean is2Image) {
        Intent intent = new Intent("com.hs.player.MEDIA_DATA_CHANGED");
        intent.putExtra("file_path", path);
        intent.putExtra("media_type", is2Image ? 1 : 2);
        intent.putExtra("play_type", playType);
        LocalBroadcastManager.getInstance(Repository.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * Does nothing until setDeviceConfig has supplied a config; the image-config methods below
     * follow the same rule.
     */
    public void callAlarm() {
        if (deviceConfig == null) {
            return;
        }
        deviceConfig.setting(-2147483526, "");
    }

    public void requestDeviceImageConfigInfo() {
        if (deviceConfig == null) {
            return;
        }
        deviceConfig.refresh("/api/image/image-param");
    }

    /**
     * A cidValue of 0 sends the default request. Any other value is sent with subKey, followed by
     * a second setting call with an empty string.
     */
    public void setDeviceImageConfigInfo(int cidValue, String subKey) {
        if (deviceConfig == null) {
            return;
        }
        if (cidValue == 0) {
            deviceConfig.setting(-2147483622, "get_default");
        } else {
            deviceConfig.setting(cidValue, subKey);
            deviceConfig.setting(-2147483622, "");
        }
    }

    public void setDeviceImageConfigInfoResult(String data) {
        if (deviceConfig == null) {
            return;
        }
        deviceConfig.parse(data);
    }

    /**
     * Returns an empty string, never null, when there is no config or no value.
     */
    public String getDeviceImageConfigInfo(int cidValue) {
        if (deviceConfig == null) {
            return "";
        }
        String value = deviceConfig.querySubAttr(cidValue, "");
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return "";
    }


}
