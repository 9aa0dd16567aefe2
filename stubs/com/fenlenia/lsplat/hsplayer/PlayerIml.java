// Stand-in for the vendor player SDK's session player (com.fenlenia.lsplat.hsplayer.PlayerIml): logs
// in through LSPrivateProtocolIml, asks the device for a stream, reads its frames from FrameQueue and
// reports the player states (bits: 1 closed, 2 loading, 4 playing, 8 stopped after a failed login,
// 0x10 sound, 0x20 talking, 0x40 recording, 0x80 NVR call, 0x100 paused) to the HSMediaPlayer
// listeners on the player's own thread.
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
        JSONObject cmd = command(playType == 2 ? "cmd_start_playback" : "cmd_start_live");
        try {
            cmd.put("stream", stream);
            cmd.put("start_time", time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(cmd);
        FrameReader current = reader;
        Thread pump = new Thread(() -> {
            while (running && reader == current) {
                current.drain();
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
        OnInfoListener listener = getOnInfoListener();
        if (listener != null) {
            events.execute(() -> listener.rate(rate));
        }
    }

    public void pause() {
        toggle(0x100, 0, null);
    }

    public void rePlay() {
        toggle(0, 0x100, null);
    }

    public void seek(long timestamp) {
        events.execute(() -> {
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
