/*
 * A Room entity with one row per screen cell. The key is playType and position together, so a
 * position occurs once within each play type but repeats across types.
 */
package com.taltator.ibpct.play;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * State of one screen cell of a play type.
 */
@Entity(primaryKeys = {"playType", "position"})
public class PlayerStatusInfo {

    public int playType;

    public int position;

    public int status;

    // A primary-key String column must be non-null for Room. This default lets a new object meet
    // that before a device is set.
    @NonNull
    public String deviceId = "";

    public int channel;

    public String centerText;

    public String title;

    public int isCloud;

    public int shouldShowNoVideoImage;

    public String backgroundImageSrc;

    public long startRecordTime;

    /**
     * 1 chosen.
     */
    public int chooseStatus;

    @Override
    public String toString() {
        // Only the key, status, device, channel, centerText and chooseStatus appear in the text.
        // Title, images, cloud and record fields are left out.
        return "PlayerStatusInfo{" +
                "playType=" + playType +
                ", position=" + position +
                ", status=" + status +
                ", deviceId='" + deviceId + '\'' +
                ", channel=" + channel +
                ", centerText='" + centerText + '\'' +
                ", chooseStatus=" + chooseStatus +
                '}';
    }
}
