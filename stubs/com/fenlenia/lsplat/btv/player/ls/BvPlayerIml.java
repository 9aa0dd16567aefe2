// Stand-in for the vendor SDK's decoder-backed player (com.fenlenia.lsplat.btv.player.ls.BvPlayerIml).
package com.fenlenia.lsplat.btv.player.ls;

import com.fenlenia.lsplat.hsplayer.PlayerIml;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class BvPlayerIml extends PlayerIml {
    public static boolean shouldSupportMediaCodec = false;

    private IjkMediaPlayer mediaPlayer;

    public IjkMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public void start() {
        prepareMediaPlayer();
        super.start();
    }

    @Override
    public void start(long time) {
        prepareMediaPlayer();
        super.start(time);
    }

    private void prepareMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new IjkMediaPlayer();
            onInitMediaPlayer(mediaPlayer);
            setIjkPlayerAttr();
        } else {
            updateIjkPlayerAttr();
        }
    }

    public void onInitMediaPlayer(IjkMediaPlayer ijkMediaPlayer) {
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", shouldSupportMediaCodec ? 1 : 0);
    }

    public void setIjkPlayerAttr() {
    }

    public void updateIjkPlayerAttr() {
    }

    @Override
    public void release() {
        super.release();
        mediaPlayer = null;
    }
}
