// Stand-in for the vendor SDK's cloud-platform login (com.fenlenia.lsplat.btv.player.BVLoginManager):
// the stand-in devices need no platform login, so it only records that it was asked.
package com.fenlenia.lsplat.btv.player;

public class BVLoginManager {
    private static final BVLoginManager INSTANCE = new BVLoginManager();

    private volatile boolean cloudPlatformLoggedIn;

    public static BVLoginManager getInstance() {
        return INSTANCE;
    }

    public void loginCloudPlatform() {
        cloudPlatformLoggedIn = true;
    }

    public boolean isCloudPlatformLoggedIn() {
        return cloudPlatformLoggedIn;
    }
}
