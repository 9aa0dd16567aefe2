package com.taltator.ibpct.play;

import com.fenlenia.lsplat.hsplayer.TVideoFile;

import java.util.List;

/**
 * Per-player mirror of the base player's state. playState holds the status bits: 1 closed, 2
 * loading, 4 playing, 8 stopped, 0x10 sound on, 0x20 talking, 0x40 recording, 0x80 NVR call, 0x100
 * paused.
 */
public class PlayerState {
    public int playState;

    public int fluencySupport;
    public int bdSupport;
    public int hdSupport;
    public int highPpdChSupport;

    public List<TVideoFile> tVideoFiles;

    public long startRecordTime;
    public long playbackTimeProcess;
    public long playbackTimeProcessSum;
    public int currentRate = 1;

    public int playError;
    public int ctrlError;

    public long startTalkTime;

    public boolean isShouldNotify;

    public int currentStreamValue;

    public long playbackProcessTime;
    public long playbackSearchStartTime;
    public int currentPlaybackFileType;

    public boolean isRecording() {
        return (playState & 0x40) > 0;
    }
}
