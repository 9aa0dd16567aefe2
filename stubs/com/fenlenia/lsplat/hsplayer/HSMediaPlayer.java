// Stand-in for the vendor player SDK's media player (com.fenlenia.lsplat.hsplayer.HSMediaPlayer): makes
// the session player through createPlayer, hands it the calls and passes its reports to the
// registered listeners.
package com.fenlenia.lsplat.hsplayer;

import android.view.View;

import com.fenlenia.lsplat.btv.player.ls.LSLivePlayer;
import com.fenlenia.lsplat.btv.player.ls.LSPlaybackPlayer;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HSMediaPlayer implements IPlayer {
    private PlayerIml player;
    private int videoScalingMode = 1;

    private final List<OnRenderedFirstFrameListener> firstFrameListeners = new CopyOnWriteArrayList<>();
    private final List<OnPlayerStateChangedListener> stateListeners = new CopyOnWriteArrayList<>();
    private final List<OnInfoListener> infoListeners = new CopyOnWriteArrayList<>();
    private final List<OnErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<OnSeekCompleteListener> seekListeners = new CopyOnWriteArrayList<>();
    private final List<OnVideoSizeChangedListener> sizeListeners = new CopyOnWriteArrayList<>();

    final OnInfoListener infoDispatcher = new OnInfoListener() {
        @Override
        public void liveStreamInfo(int fluencySupport, int bdSupport, int hdSupport, int highPpdChSupport) {
            for (OnInfoListener l : infoListeners) {
                l.liveStreamInfo(fluencySupport, bdSupport, hdSupport, highPpdChSupport);
            }
        }

        @Override
        public void liveCurrentStreamInfo(int sid) {
            for (OnInfoListener l : infoListeners) {
                l.liveCurrentStreamInfo(sid);
            }
        }

        @Override
        public void playbackSearchRecordFiles(List<TVideoFile> list) {
            for (OnInfoListener l : infoListeners) {
                l.playbackSearchRecordFiles(list);
            }
        }

        @Override
        public void playbackProcess(long processTime) {
            for (OnInfoListener l : infoListeners) {
                l.playbackProcess(processTime);
            }
        }

        @Override
        public void rate(int newRate) {
            for (OnInfoListener l : infoListeners) {
                l.rate(newRate);
            }
        }
    };

    public void setVideoScalingMode(int mode) {
        videoScalingMode = mode;
    }

    public int getVideoScalingMode() {
        return videoScalingMode;
    }

    public boolean setDataSource(IDevice device, int playType) {
        if (player != null) {
            player.release();
        }
        player = createPlayer(playType == 2 ? LSPlaybackPlayer.class.getName() : LSLivePlayer.class.getName());
        if (player == null) {
            return false;
        }
        player.bind(this, device, playType);
        return true;
    }

    public PlayerIml createPlayer(String playerSDKName) {
        if (playerSDKName.contains("LSPlaybackPlayer")) {
            return new LSPlaybackPlayer();
        }
        return new LSLivePlayer();
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void start(long time) {
        if (player != null) {
            player.start(time);
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public View getPlayView() {
        return player == null ? null : player.getPlayView();
    }

    public void takePhoto(File file) {
        if (player != null) {
            player.takePhoto(file);
        }
    }

    public void startRecord(File file) {
        if (player != null) {
            player.startRecord(file);
        }
    }

    public void stopRecord() {
        if (player != null) {
            player.stopRecord();
        }
    }

    public void switchStream(int sid) {
        if (player != null) {
            player.switchStream(sid);
        }
    }

    public void switchSoundOn() {
        if (player != null) {
            player.switchSoundOn();
        }
    }

    public void switchSoundOff() {
        if (player != null) {
            player.switchSoundOff();
        }
    }

    public void setRate(int rate) {
        if (player != null) {
            player.setRate(rate);
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void rePlay() {
        if (player != null) {
            player.rePlay();
        }
    }

    public void seek(long time) {
        if (player != null) {
            player.seek(time);
        }
    }

    public void openTalk() {
        if (player != null) {
            player.openTalk();
        }
    }

    public void stopTalk() {
        if (player != null) {
            player.stopTalk();
        }
    }

    public void openNVRCall() {
        if (player != null) {
            player.openNVRCall();
        }
    }

    public void stopNVRCall() {
        if (player != null) {
            player.stopNVRCall();
        }
    }

    public void ptz(int code, int speed) {
        if (player != null) {
            player.ptz(code, speed);
        }
    }

    public void setVRMode(int mode) {
        if (player != null) {
            player.setVRMode(mode);
        }
    }

    public void addOnRenderedFirstFrameListener(OnRenderedFirstFrameListener listener) {
        firstFrameListeners.add(listener);
    }

    public void addOnPlayerStateChangedListener(OnPlayerStateChangedListener listener) {
        stateListeners.add(listener);
    }

    public void addOnInfoListener(OnInfoListener listener) {
        infoListeners.add(listener);
    }

    public void addOnErrorListener(OnErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekListeners.add(listener);
    }

    public void addOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        sizeListeners.add(listener);
    }

    void dispatchState(int status) {
        for (OnPlayerStateChangedListener l : stateListeners) {
            l.onPlayerStateChange(status);
        }
    }

    void dispatchFirstFrame() {
        for (OnRenderedFirstFrameListener l : firstFrameListeners) {
            l.onRenderedFirstFrame();
        }
    }

    void dispatchStreamInfo(int fluency, int bd, int hd, int highPpd, int sid) {
        infoDispatcher.liveStreamInfo(fluency, bd, hd, highPpd);
        infoDispatcher.liveCurrentStreamInfo(sid);
    }

    void dispatchCurrentStream(int sid) {
        infoDispatcher.liveCurrentStreamInfo(sid);
    }

    void dispatchError(int playError, int ctrlError) {
        for (OnErrorListener l : errorListeners) {
            l.onError(this, playError, ctrlError);
        }
    }

    void dispatchSeekComplete() {
        for (OnSeekCompleteListener l : seekListeners) {
            l.onSeekComplete(this);
        }
    }
}
