/*
 * Room row of player settings. The initializer fixes id at 2006, so every newly built instance
 * addresses the same single row. The other fields start at four screens per page, a 16:9 aspect
 * ratio and zero for the int flags.
 */
package com.taltator.ibpct.player;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Player settings, one row (id 2006).
 */
@Entity
public class PlayerConfig {

    /**
     * Public and settable, unlike the rest; giving it another value would address a second
     * settings row.
     */
    @PrimaryKey
    public int id = 2006;

    /**
     * Screens per page: 1, 4 or a channel count.
     */
    private int pageSize = 4;

    private int videoScalingMode;

    private int hardwareDecode;

    /**
     * Width over height: 16f / 9f is about 1.778.
     */
    private float screenAspectRatio = 16f / 9f;

    /**
     * An int flag, zero by default, rather than a boolean.
     */
    private int autoHDWhenOneScreen;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getVideoScalingMode() {
        return videoScalingMode;
    }

    public void setVideoScalingMode(int videoScalingMode) {
        this.videoScalingMode = videoScalingMode;
    }

    public int getHardwareDecode() {
        return hardwareDecode;
    }

    public void setHardwareDecode(int hardwareDecode) {
        this.hardwareDecode = hardwareDecode;
    }

    public float getScreenAspectRatio() {
        return screenAspectRatio;
    }

    public void setScreenAspectRatio(float screenAspectRatio) {
        this.screenAspectRatio = screenAspectRatio;
    }

    public int getAutoHDWhenOneScreen() {
        return autoHDWhenOneScreen;
    }

    public void setAutoHDWhenOneScreen(int autoHDWhenOneScreen) {
        this.autoHDWhenOneScreen = autoHDWhenOneScreen;
    }

    @Override
    public String toString() {
        // Prints every setting except id.
        return "PlayerConfig{" +
                "pageSize=" + pageSize +
                ", videoScalingMode=" + videoScalingMode +
                ", hardwareDecode=" + hardwareDecode +
                ", screenAspectRatio=" + screenAspectRatio +
                ", autoHDWhenOneScreen=" + autoHDWhenOneScreen +
                '}';
    }
}
