package com.taltator.ibpct.play;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Change ticker of a play type: time is the wall clock or the playback progress in ms.
 */
@Entity
public class PlayNotify {

    @PrimaryKey
    public int playType;

    public long time;

    public int position;
}
