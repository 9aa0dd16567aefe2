package com.taltator.ibpct.play;

import androidx.room.Entity;

/**
 * One pager page of a play type; page is 0-based.
 */
@Entity(primaryKeys = {"playType", "page"})
public class PlayerPageInfo {

    public int playType;

    public int page;

    public int screenSizeInPage;
}
