// Stand-in for the vendor SDK's live player (com.fenlenia.lsplat.btv.player.ls.LSLivePlayer).
package com.fenlenia.lsplat.btv.player.ls;

public class LSLivePlayer extends BvPlayerIml {
}
