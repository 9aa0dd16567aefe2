// Stand-in for the vendor player SDK's listener interfaces (com.fenlenia.lsplat.hsplayer.IPlayer).
package com.fenlenia.lsplat.hsplayer;

import java.util.List;

public interface IPlayer {
    interface OnRenderedFirstFrameListener {
        void onRenderedFirstFrame();
    }

    interface OnPlayerStateChangedListener {
        void onPlayerStateChange(int status);
    }

    interface OnInfoListener {
        void liveStreamInfo(int fluencySupport, int bdSupport, int hdSupport, int highPpdChSupport);

        void liveCurrentStreamInfo(int sid);

        void playbackSearchRecordFiles(List<TVideoFile> list);

        void playbackProcess(long processTime);

        void rate(int newRate);
    }

    interface OnErrorListener {
        void onError(IPlayer iPlayer, int playError, int ctrlError);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IPlayer iPlayer);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IPlayer iPlayer, int width, int height);
    }
}
