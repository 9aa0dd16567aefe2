/*
 * Live player that passes start and status calls straight to the base class and adds one codec
 * option to each IjkMediaPlayer it initialises.
 */
package com.taltator.ibpct.player.iml;

import com.fenlenia.lsplat.btv.player.ls.LSLivePlayer;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LivePlayerIml extends LSLivePlayer {

    @Override
    public void start() {
        super.start();


    }

    @Override
    public void start(long time) {
        super.start(time);
    }

    @Override
    public void changeStatus(int status) {
        super.changeStatus(status);
    }

    @Override
    public void onInitMediaPlayer(IjkMediaPlayer ijkMediaPlayer) {
        super.onInitMediaPlayer(ijkMediaPlayer);
        // Applied after the base setup, so this is the last value set for the option on this
        // player.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0L);
    }
}
