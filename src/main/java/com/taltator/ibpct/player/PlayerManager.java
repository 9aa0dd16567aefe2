/*
 * Keeps player mode flags in one instance built at class load and shared by the whole process.
 * closeByUser, errorType and cloudVideoSum have setters only, and cloudMode alone can be read back
 * here.
 */
package com.taltator.ibpct.player;

/**
 * Process-wide player mode flags, reset each time the player page opens.
 */
public class PlayerManager {
    /**
     * Eagerly built, so getInstance never returns null.
     */
    private static final PlayerManager INSTANCE = new PlayerManager();
    private boolean closeByUser;
    private boolean cloudMode;
    private int errorType;
    private int cloudVideoSum;

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public void setCloseByUser(boolean closeByUser) {
        this.closeByUser = closeByUser;
    }

    public boolean isCloudMode() {
        return cloudMode;
    }

    public void setCloudMode(boolean cloudMode) {
        this.cloudMode = cloudMode;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setCloudVideoSum(int cloudVideoSum) {
        this.cloudVideoSum = cloudVideoSum;
    }
}
