// Stand-in for the vendor player SDK's session player (com.fenlenia.lsplat.hsplayer.PlayerIml): logs
// in through LSPrivateProtocolIml, asks the device for a stream, reads its frames from FrameQueue and
// reports the player states (bits: 1 closed, 2 loading, 4 playing, 8 stopped after a failed login,
// 0x10 sound, 0x20 talking, 0x40 recording, 0x80 NVR call, 0x100 paused) to the HSMediaPlayer
// listeners on the player's own thread. A playback (type 2) session first searches the device's
// recordings of the device's window (playbackSearchRecordFiles; none found: error 425), then
// streams from the play time and reports each frame's recording time (playbackProcess); seek,
// pause, resume and speed go to the device as commands.
package com.fenlenia.lsplat.hsplayer;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.fenlenia.lsplat.btv.player.ls.MyZoomTextureView;
import com.mellaza.player.protocol.LSPrivateProtocolIml;
import com.mellaza.player.wrapper.FrameReader;
import com.mellaza.player.wrapper.NativeHandler;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayerIml implements IPlayer {
    private HSMediaPlayer owner;
    private IDevice device;
    private int playType = 1;
    private volatile int status;
    private int stream = -1;
    private int rate = 1;
    private int vrMode;
    private View playView;
    private volatile FrameReader reader;
    private volatile boolean running;
    private final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "HSPlayer");
        thread.setDaemon(true);
        return thread;
    });

    private final NativeHandler.NativeMsgListener firstFrameListener = new NativeHandler.NativeMsgListener() {
        @Override
        public void onHandleMsg(Message msg) {
            FrameReader current = reader;
            if (msg.what != 6 || current == null || msg.arg1 != current.getKey().hashCode()) {
                return;
            }
            current.firstFrameSeen();
            events.execute(() -> {
                if (!running || reader != current) {
                    return;
                }
                int sid = stream < 0 ? 1 : stream;
                if (owner != null) {
                    owner.dispatchStreamInfo(1, 1, 1, 0, sid);
                }
                changeStatus((status & ~(1 | 2 | 8)) | 4);
                if (owner != null) {
                    owner.dispatchFirstFrame();
                }
            });
        }
    };

    void bind(HSMediaPlayer owner, IDevice device, int playType) {
        this.owner = owner;
        this.device = device;
        this.playType = playType;
    }

    protected IDevice getDevice() {
        return device;
    }

    public int getStatus() {
        return status;
    }

    public void changeStatus(int status) {
        this.status = status;
        if (owner != null) {
            owner.dispatchState(status);
        }
    }

    public OnInfoListener getOnInfoListener() {
        return owner == null ? null : owner.infoDispatcher;
    }

    public View getPlayView() {
        if (playView == null) {
            Context context = appContext();
            if (context != null) {
                playView = new MyZoomTextureView(context);
            }
        }
        return playView;
    }

    public void start() {
        events.execute(() -> open(0));
    }

    public void start(long time) {
        events.execute(() -> open(time));
    }

    private void open(long time) {
        if (device == null) {
            return;
        }
        close(false);
        running = true;
        changeStatus(2);
        String id = device.hsPlayerDevicePlatformId();
        int ret = LSPrivateProtocolIml.hsPlayerLogin(String.valueOf(device.hsPlayerDeviceType()), 0, id,
                device.hsPlayerDeviceUser(), device.hsPlayerDevicePassword(), 0);
        if (ret != 0) {
            running = false;
            changeStatus(8);
            if (owner != null) {
                owner.dispatchError(ret, 0);
            }
            return;
        }
        int channel = device.hsPlayerDeviceChannel();
        reader = new FrameReader(id + ":" + channel, playType != 2);
        NativeHandler.getInstance().addHandleMsgListener(firstFrameListener);
        if (stream < 0) {
            stream = device.hsPlayerDeviceStream();
        }
        long startTime = time;
        if (playType == 2) {
            startTime = searchRecords(time);
            if (startTime < 0) {
                return;
            }
        }
        JSONObject cmd = command(playType == 2 ? "cmd_start_playback" : "cmd_start_live");
        try {
            cmd.put("stream", stream);
            cmd.put("start_time", startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(cmd);
        FrameReader current = reader;
        Thread pump = new Thread(() -> {
            long reported = -1;
            while (running && reader == current) {
                current.drain();
                long stamp = current.getLastTimeStamp();
                if (playType == 2 && stamp >= 0 && stamp != reported && (status & 4) > 0) {
                    reported = stamp;
                    OnInfoListener listener = getOnInfoListener();
                    if (listener != null) {
                        listener.playbackProcess(stamp);
                    }
                }
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "HSPlayer-frames");
        pump.setDaemon(true);
        pump.start();
    }

    /**
     * Searches the recordings of the device's window (the day of the time, or today, without one)
     * and reports them; returns the time to play from (the device's play time or the asked time
     * when inside a recording, else the first recording's start), or -1 after reporting that
     * nothing was found.
     */
    private long searchRecords(long time) {
        long start = device.hsPlayerDeviceSearchStartTime();
        long end = device.hsPlayerDeviceSearchEndTime();
        if (start <= 0 || end <= 0) {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTimeInMillis(time > 0 ? time : System.currentTimeMillis());
            calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
            calendar.set(java.util.Calendar.MINUTE, 0);
            calendar.set(java.util.Calendar.SECOND, 0);
            calendar.set(java.util.Calendar.MILLISECOND, 0);
            start = calendar.getTimeInMillis();
            end = start + 24L * 60 * 60 * 1000 - 1;
        }
        JSONObject cmd = command("cmd_start_record_search");
        String[] reply = new String[1];
        java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
        NativeHandler.NativeMsgListener listener = msg -> {
            if (msg.what != 1 || !(msg.obj instanceof String)) {
                return;
            }
            try {
                JSONObject json = new JSONObject((String) msg.obj);
                if ("record_search".equals(json.optString("type"))
                        && device.hsPlayerDevicePlatformId().equals(json.optString("device_id"))
                        && json.optInt("channel_id") == device.hsPlayerDeviceChannel() - 1) {
                    reply[0] = (String) msg.obj;
                    latch.countDown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        NativeHandler.getInstance().addHandleMsgListener(listener);
        try {
            cmd.put("file_type", device.hsPlayerDeviceFileType());
            cmd.put("start_time", start);
            cmd.put("end_time", end);
            cmd.put("stream_id", stream);
            send(cmd);
            latch.await(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            NativeHandler.getInstance().removeHandleMsgListener(listener);
        }
        java.util.List<TVideoFile> files = new java.util.ArrayList<>();
        if (reply[0] != null) {
            com.fenlenia.lsplat.btv.player.bean.JniResponseBean bean = new com.fenlenia.lsplat.btv.player.bean.JniResponseBean();
            bean.getPaserResponse(reply[0]);
            for (com.fenlenia.lsplat.btv.player.bean.JniResponseBean.RecordTime recordTime : bean.getRecordTimes()) {
                java.util.Calendar from = java.util.Calendar.getInstance();
                from.setTimeInMillis(recordTime.startTime);
                java.util.Calendar to = java.util.Calendar.getInstance();
                to.setTimeInMillis(recordTime.endTime);
                files.add(new TVideoFile(from, to, recordTime.fileType));
            }
        }
        OnInfoListener info = getOnInfoListener();
        if (info != null) {
            info.playbackSearchRecordFiles(files);
        }
        if (files.isEmpty()) {
            close(false);
            changeStatus(8);
            if (owner != null) {
                owner.dispatchError(425, 0);
            }
            return -1;
        }
        long playTime = device.hsPlayerDevicePlayTime() > 0 ? device.hsPlayerDevicePlayTime() : time;
        for (TVideoFile file : files) {
            if (playTime >= file.startTime.getTimeInMillis() && playTime < file.endTime.getTimeInMillis()) {
                return playTime;
            }
        }
        return files.get(0).startTime.getTimeInMillis();
    }

    private JSONObject command(String name) {
        JSONObject cmd = new JSONObject();
        try {
            cmd.put("cmd", name);
            cmd.put("device_id", device.hsPlayerDevicePlatformId());
            cmd.put("channel_id", device.hsPlayerDeviceChannel() - 1);
            cmd.put("channel", device.hsPlayerDeviceChannel() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cmd;
    }

    private void send(JSONObject cmd) {
        String text = cmd.toString();
        LSPrivateProtocolIml.hsPlayerSendCmd(device.hsPlayerDevicePlatformId(), text, text.length());
    }

    private void close(boolean report) {
        NativeHandler.getInstance().removeHandleMsgListener(firstFrameListener);
        FrameReader current = reader;
        boolean wasRunning = running;
        running = false;
        reader = null;
        if (current != null) {
            current.close();
            send(command(playType == 2 ? "cmd_stop_playback" : "cmd_stop_live"));
        }
        if (report && (wasRunning || status != 0)) {
            changeStatus(1);
        }
    }

    public void stop() {
        events.execute(() -> close(true));
    }

    public void release() {
        events.execute(() -> close(false));
        events.shutdown();
    }

    /**
     * Runs a change of the status bits on the player's thread while the session is up.
     */
    private void toggle(int set, int clear, String cmdName) {
        events.execute(() -> {
            if (!running) {
                return;
            }
            if (cmdName != null) {
                send(command(cmdName));
            }
            changeStatus((status | set) & ~clear);
        });
    }

    public void switchSoundOn() {
        toggle(0x10, 0, null);
    }

    public void switchSoundOff() {
        toggle(0, 0x10, null);
    }

    public boolean isSoundOn() {
        return (status & 0x10) > 0;
    }

    public void switchStream(int sid) {
        stream = sid;
        if (owner != null) {
            events.execute(() -> owner.dispatchCurrentStream(sid));
        }
    }

    public void takePhoto(File file) {
        FrameReader current = reader;
        byte[] frame = current == null ? null : current.getLastKeyFrame();
        if (frame == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(frame);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startRecord(File file) {
        FrameReader current = reader;
        if (current == null) {
            return;
        }
        try {
            current.startRecord(file);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        toggle(0x40, 0, null);
    }

    public void stopRecord() {
        FrameReader current = reader;
        if (current != null) {
            current.stopRecord();
        }
        toggle(0, 0x40, null);
    }

    public void openTalk() {
        LSPrivateProtocolIml.hsPlayerStartAudioRecorder(0);
        LSPrivateProtocolIml.hsPlayerSendAudioData(device.hsPlayerDevicePlatformId(), 1);
        toggle(0x20, 0, "cmd_start_talk");
    }

    public void stopTalk() {
        LSPrivateProtocolIml.hsPlayerStopAudioRecorder();
        toggle(0, 0x20, "cmd_stop_talk");
    }

    public void openNVRCall() {
        LSPrivateProtocolIml.hsPlayerStartAudioRecorder(0);
        LSPrivateProtocolIml.hsPlayerSendAudioData(device.hsPlayerDevicePlatformId(), 2);
        toggle(0x80, 0, "cmd_start_call");
    }

    public void stopNVRCall() {
        LSPrivateProtocolIml.hsPlayerStopAudioRecorder();
        toggle(0, 0x80, "cmd_stop_call");
    }

    public void ptz(int code, int speed) {
        events.execute(() -> {
            if (!running) {
                return;
            }
            JSONObject cmd = command("cmd_ptz_ctrl");
            try {
                cmd.put("code", code);
                cmd.put("speed", speed);
            } catch (Exception e) {
                e.printStackTrace();
            }
            send(cmd);
        });
    }

    public void setVRMode(int mode) {
        vrMode = mode;
    }

    public int getVRMode() {
        return vrMode;
    }

    public void setRate(int rate) {
        this.rate = rate;
        if (playType == 2) {
            events.execute(() -> {
                if (!running) {
                    return;
                }
                JSONObject cmd = command("cmd_playback_speed");
                try {
                    cmd.put("rate", rate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                send(cmd);
            });
        }
        OnInfoListener listener = getOnInfoListener();
        if (listener != null) {
            events.execute(() -> listener.rate(rate));
        }
    }

    public void pause() {
        toggle(0x100, 0, playType == 2 ? "cmd_playback_pause" : null);
    }

    public void rePlay() {
        toggle(0, 0x100, playType == 2 ? "cmd_playback_resume" : null);
    }

    public void seek(long timestamp) {
        events.execute(() -> {
            if (running && playType == 2) {
                JSONObject cmd = command("cmd_playback_seek");
                try {
                    cmd.put("time", timestamp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                send(cmd);
            }
            OnInfoListener listener = getOnInfoListener();
            if (listener != null) {
                listener.playbackProcess(timestamp);
            }
            if (owner != null) {
                owner.dispatchSeekComplete();
            }
        });
    }

    public boolean isPlayback() {
        return playType == 2;
    }

    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

}
