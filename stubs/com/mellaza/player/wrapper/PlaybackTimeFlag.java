// Stand-in for the vendor SDK's playback frame gate (com.mellaza.player.wrapper.PlaybackTimeFlag).
package com.mellaza.player.wrapper;

public class PlaybackTimeFlag {
    /**
     * -1 drop after timeFlag, 0 drop all, 1 wait for a key frame within 5 s, 2 wait for a key frame.
     */
    public int action;
    public long timeFlag;
}
