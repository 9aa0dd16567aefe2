// Stand-in for the vendor SDK's SD-card playback player (com.fenlenia.lsplat.btv.player.ls.LSPlaybackPlayer).
package com.fenlenia.lsplat.btv.player.ls;

public class LSPlaybackPlayer extends BvPlayerIml {
    private String externalLinksUrl = "";

    public void setExternalLinksUrl(String externalLinksUrl) {
        this.externalLinksUrl = externalLinksUrl == null ? "" : externalLinksUrl;
    }

    public String getExternalLinksUrl() {
        return externalLinksUrl;
    }
}
